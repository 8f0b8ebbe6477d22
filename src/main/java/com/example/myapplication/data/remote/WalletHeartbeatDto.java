package com.example.myapplication.data.remote;

/** Answer of a heartbeat. */
public class WalletHeartbeatDto {
}
