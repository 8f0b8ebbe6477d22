package com.example.myapplication.data.remote;

/** Result of binding an invite code to a wallet. */
public class InviteBindDto {
    public boolean ok;
}
