package com.example.myapplication.data.remote;

/** Binds an invite code to a new wallet. */
public class InviteBindRequest {
    public final String address;
    public final String inviteCode;
    public final String deviceId;

    public InviteBindRequest(String address, String inviteCode, String deviceId) {
        this.address = address;
        this.inviteCode = inviteCode;
        this.deviceId = deviceId;
    }
}
