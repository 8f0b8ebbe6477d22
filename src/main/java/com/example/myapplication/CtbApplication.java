/*
 * On process start, clears a mining flag left set by the previous run and tells the server this
 * device is no longer mining. The server call is fire and forget and its result is ignored. Any
 * Exception during this step is swallowed, so startup neither waits on the network nor fails
 * because of it.
 */
package com.example.myapplication;

import android.app.Application;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;
import com.example.myapplication.data.remote.WalletStatusDto;
import com.example.myapplication.data.remote.WalletStatusRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CtbApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            WalletManager walletManager = new WalletManager(this);
            // Nothing to do if the flag is already clear.
            if (!walletManager.isMining()) {
                return;
            }
            // The local flag is cleared before the report, so it is reset even if the request
            // cannot be sent.
            walletManager.setMining(false);
            reportMiningStopped(walletManager);
        } catch (Exception e) {
            // Failures here are ignored.
        }
    }

    /**
     * Sends nothing without a wallet or an API client. The request carries the address in its API
     * form, this device's id, and false for mining.
     */
    private void reportMiningStopped(WalletManager walletManager) {
        if (!walletManager.hasWallet()) {
            return;
        }
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return;
        }
        DeviceIdentityManager identity = new DeviceIdentityManager(this);
        api.updateWalletStatus(new WalletStatusRequest(
                WalletManager.addressForApi(walletManager.getWalletAddress()),
                identity.getDeviceId(),
                false
        )).enqueue(new Callback<WalletStatusDto>() {
            @Override
            public void onResponse(Call<WalletStatusDto> call, Response<WalletStatusDto> response) {
                // Result is ignored.
            }

            @Override
            public void onFailure(Call<WalletStatusDto> call, Throwable t) {
                // Result is ignored.
            }
        });
    }
}
