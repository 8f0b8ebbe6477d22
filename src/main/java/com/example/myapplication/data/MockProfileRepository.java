/*
 * Constant profile snapshot, used with no API client and as the remote profile fallback.
 */
package com.example.myapplication.data;

public class MockProfileRepository implements ProfileRepository {

    @Override
    public ProfileSnapshot getProfile() {
        return new ProfileSnapshot("U-2048", "Business Pro", 5821.4473);
    }
}
