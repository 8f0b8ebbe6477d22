/*
 * Requests the profile synchronously through CtbApi and copies the DTO into a ProfileSnapshot.
 * Unlike the list repositories there is no emptiness check; only a failed status, null body or
 * IOException switches to the mock profile.
 */
package com.example.myapplication.data;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.ProfileDto;

import java.io.IOException;

import retrofit2.Response;

public class RemoteProfileRepository implements ProfileRepository {

    private final CtbApi api;

    public RemoteProfileRepository(CtbApi api) {
        this.api = api;
    }

    @Override
    public ProfileSnapshot getProfile() {
        try {
            Response<ProfileDto> resp = api.getProfile().execute();
            if (resp.isSuccessful() && resp.body() != null) {
                ProfileDto d = resp.body();
                return new ProfileSnapshot(d.userId, d.tier, d.totalAsset);
            }
        } catch (IOException ignored) {
        }
        return new MockProfileRepository().getProfile();
    }
}
