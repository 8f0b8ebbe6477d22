/*
 * Serves as the JSON body of the profile call, and through MinerSignInRequest also of the sign-in
 * call; Gson writes each final field under its own name.
 */
package com.example.myapplication.data.remote;

/** Asks for the miner profile, reporting the device's hardware. */
public class MinerProfileRequest {
    public final String address;
    public final int cpuCores;
    public final String networkType;
    public final String cpuModel;
    public final int memoryMb;
    public final String networkQuality;
    public final int romMb;
    public final String osVersion;
    public final String deviceId;
    public final boolean balanceHideEnabled;

    /**
     * Takes values in field order without checks; a null string is left out of the JSON because
     * Gson skips nulls by default.
     */
    public MinerProfileRequest(String address, int cpuCores, String networkType, String cpuModel, int memoryMb,
            String networkQuality, int romMb, String osVersion, String deviceId, boolean balanceHideEnabled) {
        this.address = address;
        this.cpuCores = cpuCores;
        this.networkType = networkType;
        this.cpuModel = cpuModel;
        this.memoryMb = memoryMb;
        this.networkQuality = networkQuality;
        this.romMb = romMb;
        this.osVersion = osVersion;
        this.deviceId = deviceId;
        this.balanceHideEnabled = balanceHideEnabled;
    }
}
