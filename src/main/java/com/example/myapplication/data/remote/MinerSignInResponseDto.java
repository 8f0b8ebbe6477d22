package com.example.myapplication.data.remote;

/** Result of a daily sign-in: the miner profile after it. */
public class MinerSignInResponseDto {
    public MinerProfileDto profile;
}
