/*
 * Static factory that picks a repository on each call: when RetrofitClient.api() returns null the
 * mock is returned, otherwise a remote repository wrapping that client. A new instance is built on
 * every call, and the remote ones still fall back to the mocks request by request.
 */
package com.example.myapplication.data;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;

public final class RepositoryProvider {

    private RepositoryProvider() {
    }

    public static MarketRepository market() {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return new MockMarketRepository();
        }
        return new RemoteMarketRepository(api);
    }

    public static MineralRepository mineral() {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return new MockMineralRepository();
        }
        return new RemoteMineralRepository(api);
    }

    public static ProfileRepository profile() {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return new MockProfileRepository();
        }
        return new RemoteProfileRepository(api);
    }
}
