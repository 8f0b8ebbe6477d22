package com.example.myapplication.data.remote;

/** One mining tick, with the rate the app computes (CTB per second), or null for none. */
public class WalletTickRequest {
    public final String address;
    public final String deviceId;
    public final boolean mining;
    public final Double clientRatePerSec;

    public WalletTickRequest(String address, String deviceId, boolean mining, Double clientRatePerSec) {
        this.address = address;
        this.deviceId = deviceId;
        this.mining = mining;
        this.clientRatePerSec = clientRatePerSec;
    }
}
