/*
 * Turns a miner profile plus locally read device data into the numbers shown on the miner tab.
 * fromProfileDto copies level and point totals from the profile, with defaults for missing
 * sections, and merges server and local hardware details. It then recomputes hashrate from CPU,
 * RAM and storage scores and a level boost percentage. The rate helpers convert effective points
 * into CTB earned per second, which the rate detail screen also uses as a fallback.
 */
package com.example.myapplication;

import com.example.myapplication.data.remote.MinerProfileDto;

import java.util.Locale;

/** Miner tab display math. */
public final class MinerUiCalculator {

    private MinerUiCalculator() { }

    /**
     * Plain holder filled by fromProfileDto. Its hashrate fields hold the locally computed values,
     * not the server's.
     */
    public static final class MinerUiState {
        public int level;
        public int levelStart;
        public int levelEnd;
        public int totalPoints;
        public int signInPoints;
        public int signInTotalDays;
        public int signInStreak;
        public int invitePoints;
        public int levelRewardPoints;
        public int baseHashrate;
        public int levelBonusHashrate;
        public int finalHashrate;
        public HardwareInfo hardwareInfo;
    }

    public static final class HardwareInfo {
        public String cpuModel;
        public int memoryMb;
        public int romMb;
        public String osVersion;
        public String networkQuality;
    }

    /** Rate per second: each effective point earns 0.01 CTB per minute. */
    public static double ctbPerSecondFromEffectivePoints(int effectivePoints) {
        double ctbPerMinute = 0.01d;
        double secondsPerMinute = 60d;
        // For example, 120 effective points give 120 × 0.01 / 60 = 0.02 CTB per second.
        return effectivePoints * ctbPerMinute / secondsPerMinute;
    }

    public static double miningTabRateValue(MinerUiState state) {
        // Effective points are the point total plus the base hashrate. For example, 40 points with
        // a base of 80 give 120, which is 0.02 per second.
        int effectivePoints = state.totalPoints + state.baseHashrate;
        return ctbPerSecondFromEffectivePoints(effectivePoints);
    }

    public static int cpuScore(String model) {
        // Matching is a case-insensitive substring search. Tiers are checked from highest to
        // lowest and the first match wins. Null or unmatched models score 10.
        String normalized = model == null ? "" : model.toLowerCase(Locale.US);
        if (normalized.contains("snapdragon 8 elite") || normalized.contains("snapdragon 8 gen 3")
                || normalized.contains("dimensity 9300") || normalized.contains("dimensity 9400")
                || normalized.contains("a17") || normalized.contains("a18")) {
            return 50;
        }
        if (normalized.contains("snapdragon 8 gen 2") || normalized.contains("snapdragon 8+")
                || normalized.contains("dimensity 9200") || normalized.contains("a16")) {
            return 40;
        }
        if (normalized.contains("snapdragon 8 gen 1") || normalized.contains("snapdragon 7")
                || normalized.contains("dimensity 8") || normalized.contains("a15")) {
            return 30;
        }
        if (normalized.contains("snapdragon 6") || normalized.contains("dimensity 7")
                || normalized.contains("helio g") || normalized.contains("exynos")) {
            return 20;
        }
        return 10;
    }

    public static int ramScore(int memoryMb) {
        // More than 8192 MB scores 50 and exactly 8192 MB scores 40. For example, 12288 scores 50,
        // 6144 scores 30 and 3072 scores 10.
        if (memoryMb > 8192) return 50;
        if (memoryMb >= 8192) return 40;
        if (memoryMb >= 6144) return 30;
        if (memoryMb >= 4096) return 20;
        return 10;
    }

    public static int romScore(int romMb) {
        // Thresholds are in MB, so the top tier starts at 1,048,576 MB. For example, 262144 MB
        // scores 30.
        if (romMb >= 1024 * 1024) return 50;
        if (romMb >= 512 * 1024) return 40;
        if (romMb >= 256 * 1024) return 30;
        if (romMb >= 128 * 1024) return 20;
        return 10;
    }

    public static int levelBoostPercent(int level) {
        if (level <= 0) {
            return 0;
        }
        // Doubles with each level from 10 percent at level 1: level 2 gives 20 and level 3 gives
        // 40.
        return (int) (10.0d * Math.pow(2.0d, Math.max(0, level - 1)));
    }

    public static MinerUiState fromProfileDto(MinerProfileDto profile, HardwareInfo hardware) {
        MinerUiState state = new MinerUiState();
        // Missing machine data defaults to level 1 with a 0 to 100 range. Missing points or
        // hashrate sections give zeros. The profile itself must be non-null.
        state.level = profile.machine == null ? 1 : profile.machine.level;
        state.levelStart = profile.machine == null ? 0 : profile.machine.start;
        state.levelEnd = profile.machine == null ? 100 : profile.machine.end;
        state.totalPoints = profile.points == null ? 0 : profile.points.total;
        state.signInPoints = profile.points == null ? 0 : profile.points.signIn;
        state.signInTotalDays = profile.points == null ? 0 : profile.points.signInDays;
        state.signInStreak = profile.points == null ? 0 : profile.points.signInStreak;
        state.invitePoints = profile.points == null ? 0 : profile.points.invite;
        state.levelRewardPoints = profile.points == null ? 0 : profile.points.levelReward;
        state.baseHashrate = profile.hashrate == null ? 0 : profile.hashrate.base;
        state.levelBonusHashrate = profile.hashrate == null ? 0 : profile.hashrate.levelBonus;
        // The local calculation below overwrites these three server hashrate values.
        state.finalHashrate = profile.hashrate == null ? 0 : profile.hashrate.finalValue;

        HardwareInfo merged = new HardwareInfo();
        MinerProfileDto.Hardware h = profile.hashrate == null ? null : profile.hashrate.hardware;
        // The server's CPU model, memory and network quality win when present (memory only if
        // positive). Storage size and OS version always come from the local hardware argument,
        // which must be non-null.
        merged.cpuModel = h == null || h.cpuModel == null ? hardware.cpuModel : h.cpuModel;
        merged.memoryMb = h == null || h.memoryMb <= 0 ? hardware.memoryMb : h.memoryMb;
        merged.romMb = hardware.romMb;
        merged.osVersion = hardware.osVersion;
        merged.networkQuality = h == null || h.networkQuality == null ? hardware.networkQuality : h.networkQuality;

        int base = cpuScore(merged.cpuModel) + ramScore(merged.memoryMb) + romScore(merged.romMb);
        // Uses the server's boost percent when machine data exists. Otherwise the boost is
        // computed from level minus one, which for the default level 1 is 0 percent.
        int levelBonusPercent = profile.machine == null
                ? levelBoostPercent(Math.max(0, state.level - 1))
                : profile.machine.levelBoostPercent;
        // Uses float division, then rounds. A base of 80 (CPU 30, RAM 30, storage 20) with a 20
        // percent boost gives 16, so the final hashrate is 96.
        int levelBonus = Math.round(base * levelBonusPercent / 100f);

        state.baseHashrate = base;
        state.levelBonusHashrate = levelBonus;
        state.finalHashrate = base + levelBonus;
        state.hardwareInfo = merged;
        return state;
    }
}
