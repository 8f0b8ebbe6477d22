package com.example.myapplication.data.remote;

/** Tells the backend that a wallet's app is open. */
public class WalletHeartbeatRequest {
    public final String address;
    public final String deviceId;
    public final boolean mining;

    public WalletHeartbeatRequest(String address, String deviceId, boolean mining) {
        this.address = address;
        this.deviceId = deviceId;
        this.mining = mining;
    }
}
