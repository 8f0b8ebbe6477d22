/*
 * Immutable profile record of user id, tier and total asset value, built by both profile
 * repositories from constants or a DTO.
 */
package com.example.myapplication.data;

public class ProfileSnapshot {
    public final String userId;
    public final String tier;
    public final double totalAsset;

    public ProfileSnapshot(String userId, String tier, double totalAsset) {
        this.userId = userId;
        this.tier = tier;
        this.totalAsset = totalAsset;
    }
}
