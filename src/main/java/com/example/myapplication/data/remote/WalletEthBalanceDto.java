package com.example.myapplication.data.remote;

/** The chain ETH balance of a wallet. */
public class WalletEthBalanceDto {
    public double ethBalance;
}
