package com.example.myapplication.data.remote;

/** CTB and USDT balances of a wallet; ethBalance is the older name of the USDT balance. */
public class WalletBalanceDto {
    public Double balance;
    public Double usdtBalance;
    public Double ethBalance;
}
