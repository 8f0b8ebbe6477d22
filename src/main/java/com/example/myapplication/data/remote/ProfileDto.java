/*
 * Gson fills these fields from the profile endpoint's JSON answer.
 */
package com.example.myapplication.data.remote;

/** The profile summary. */
public class ProfileDto {
    public String userId;
    public String tier;
    public double totalAsset;
}
