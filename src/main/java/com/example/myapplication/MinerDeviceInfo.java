/*
 * Takes a one-time snapshot of the device: CPU core count, active network type and a hardware
 * record with chip and model names, total memory, total internal storage and OS version. read
 * detects the network first and passes its display label into the hardware record, so the same
 * label appears in networkLabel and in hardware.networkQuality. Network and storage lookups that
 * fail give an unknown network or a zero size instead of throwing.
 */
package com.example.myapplication;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public final class MinerDeviceInfo {
    public final int cpuCores;
    /**
     * Fixed key wifi, cellular, ethernet or unknown; networkLabel holds the localized text for the
     * same result.
     */
    public final String networkType;
    public final MinerUiCalculator.HardwareInfo hardware;

    public final String networkLabel;

    private MinerDeviceInfo(int cpuCores,
                            String networkType,
                            String networkLabel,
                            MinerUiCalculator.HardwareInfo hardware) {
        this.cpuCores = cpuCores;
        this.networkType = networkType;
        this.networkLabel = networkLabel;
        this.hardware = hardware;
    }

    public static MinerDeviceInfo read(Context context) {
        // Clamped to at least one core.
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        Network network = detectNetwork(context);
        MinerUiCalculator.HardwareInfo hardware = readHardware(context, network.label);
        return new MinerDeviceInfo(cores, network.type, network.label, hardware);
    }

    private static Network detectNetwork(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return new Network(context.getString(R.string.miner_network_unknown), "unknown");
            }
            // Only the active network is inspected; Wi-Fi is checked before cellular and ethernet,
            // so it wins when several transports are reported.
            android.net.Network active = manager.getActiveNetwork();
            NetworkCapabilities caps = manager.getNetworkCapabilities(active);
            // Null capabilities, any transport other than the three checked, and any exception
            // thrown here are all reported as unknown.
            if (caps == null) {
                return new Network(context.getString(R.string.miner_network_unknown), "unknown");
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return new Network(context.getString(R.string.miner_network_wifi), "wifi");
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return new Network(context.getString(R.string.miner_network_cellular), "cellular");
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return new Network(context.getString(R.string.miner_network_ethernet), "ethernet");
            }
            return new Network(context.getString(R.string.miner_network_unknown), "unknown");
        } catch (Exception e) {
            return new Network(context.getString(R.string.miner_network_unknown), "unknown");
        }
    }

    private static MinerUiCalculator.HardwareInfo readHardware(Context context, String networkLabel) {
        MinerUiCalculator.HardwareInfo hardware = new MinerUiCalculator.HardwareInfo();
        // A null build field is replaced by unknown, giving text of the form chip / model.
        hardware.cpuModel = (Build.HARDWARE == null ? "unknown" : Build.HARDWARE) + " / " +
                (Build.MODEL == null ? "unknown" : Build.MODEL);
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            // Total memory in whole MiB and at least 1: 4294967296 bytes gives 4096; 0 means the
            // service was unavailable.
            hardware.memoryMb = (int) Math.max(1L, memoryInfo.totalMem / (1024L * 1024L));
        } else {
            hardware.memoryMb = 0;
        }
        hardware.networkQuality = networkLabel;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Size of the data partition in whole MiB and at least 1; any failure while reading it
            // leaves 0.
            hardware.romMb = (int) Math.max(1L, stat.getTotalBytes() / (1024L * 1024L));
        } catch (Exception e) {
            hardware.romMb = 0;
        }
        hardware.osVersion = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        return hardware;
    }

    /**
     * Pairs the localized label with its fixed type key; the constructor takes the label first.
     */
    public static class Network {
        final String label;
        final String type;

        public Network(String label, String type) {
            this.label = label;
            this.type = type;
        }
    }
}
