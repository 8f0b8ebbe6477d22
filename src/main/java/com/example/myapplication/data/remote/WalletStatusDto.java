package com.example.myapplication.data.remote;

/** Answer of a mining status report. */
public class WalletStatusDto {
}
