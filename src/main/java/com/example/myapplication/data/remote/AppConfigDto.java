package com.example.myapplication.data.remote;

/** Exchange rates and the transfer minimum that the backend configures. */
public class AppConfigDto {
    public double ctbToUsdtRate;
    public double ctbToEthRate;
    public double minEthForTransfer;
}
