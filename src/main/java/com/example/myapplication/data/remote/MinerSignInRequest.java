package com.example.myapplication.data.remote;

/** The daily sign-in, reporting the same device facts as the profile request. */
public class MinerSignInRequest extends MinerProfileRequest {

    public MinerSignInRequest(String address, int cpuCores, String networkType, String cpuModel, int memoryMb,
            String networkQuality, int romMb, String osVersion, String deviceId, boolean balanceHideEnabled) {
        super(address, cpuCores, networkType, cpuModel, memoryMb, networkQuality, romMb, osVersion, deviceId,
                balanceHideEnabled);
    }
}
