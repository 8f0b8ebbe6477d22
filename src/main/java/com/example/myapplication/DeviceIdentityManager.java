/*
 * Keeps one device identifier per install in private shared preferences, creating it the first
 * time it is requested.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentityManager {

    private static final String PREFS = "ctb_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private final SharedPreferences prefs;

    public DeviceIdentityManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored id; when it is absent or empty, builds "android-" plus a random UUID
     * without dashes (32 hex characters), saves it with apply and returns it.
     */
    public String getDeviceId() {
        String current = prefs.getString(KEY_DEVICE_ID, "");
        if (!current.isEmpty()) return current;
        String generated = "android-" + UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_DEVICE_ID, generated).apply();
        return generated;
    }
}
