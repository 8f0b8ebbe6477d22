/*
 * Gson fills this nested tree from the profile answer and from the profile inside a sign-in
 * answer. Each block is a static nested class whose fields match the JSON keys.
 */
package com.example.myapplication.data.remote;

/** The miner profile: machine level and its bounds, points and hashrate. */
public class MinerProfileDto {
    public Machine machine;
    public Points points;
    public Hashrate hashrate;

    public static class Machine {
        public int level;
        public int start;
        public int end;
        public int levelBoostPercent;
    }

    public static class Points {
        public int total;
        public int signIn;
        public int signInDays;
        public int signInStreak;
        public int invite;
        public int levelReward;
    }

    public static class Hashrate {
        public int base;
        public int levelBonus;
        public int finalValue;
        /**
         * Hardware facts that the backend returns inside the hashrate block; the field is null
         * when the JSON has no such object.
         */
        public Hardware hardware;
    }

    public static class Hardware {
        public String cpuModel;
        public int memoryMb;
        public String networkQuality;
    }
}
