/*
 * Serves as the JSON body of the exchange call, naming the wallet, the device and the CTB amount;
 * the answer is a WalletExchangeDto.
 */
package com.example.myapplication.data.remote;

/** Exchanges an amount of CTB for USDT. */
public class WalletExchangeRequest {
    public final String address;
    public final String deviceId;
    public final double amount;

    public WalletExchangeRequest(String address, String deviceId, double amount) {
        this.address = address;
        this.deviceId = deviceId;
        this.amount = amount;
    }
}
