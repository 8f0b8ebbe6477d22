package com.example.myapplication.data.remote;

/** Result of a CTB to USDT exchange; the eth* fields are the older names of the usdt* ones. */
public class WalletExchangeDto {
    public boolean ok;
    public double exchangedAmount;
    public double balance;
    public double usdtBalance;
    public double ethBalance;
    public double usdtReceived;
    public double ethReceived;
    public double ctbToUsdtRate;
    public double ctbToEthRate;
}
