/*
 * Serves as the JSON body of the status call, naming the wallet, the device and the mining flag;
 * the answer is an empty WalletStatusDto.
 */
package com.example.myapplication.data.remote;

/** Reports whether a wallet is mining. */
public class WalletStatusRequest {
    public final String address;
    public final String deviceId;
    public final boolean mining;

    public WalletStatusRequest(String address, String deviceId, boolean mining) {
        this.address = address;
        this.deviceId = deviceId;
        this.mining = mining;
    }
}
