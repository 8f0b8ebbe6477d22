/*
 * Reads the installed version name and code from the package manager, falling back to the build
 * constants, and turns a dotted name into a short V label.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public final class AppVersion {

    private AppVersion() {
        // Utility class.
    }

    public static String getInstalledVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName falls back to BuildConfig.VERSION_NAME.
            return info.versionName != null && !info.versionName.isEmpty()
                    ? info.versionName
                    : BuildConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public static int getInstalledVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
                   return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_CODE;
        }
    }

    public static String displayLabel(Context context) {
        return displayLabelFromName(getInstalledVersionName(context));
    }

    /**
     * With three or more parts, only the first three are kept and the third is joined to the
     * second with no dot: 1.16.2 gives V1.162, and so does 1.16.2.5. Fewer parts are kept as they
     * are, so 1.16 gives V1.16. A null or empty name gives V followed by the build's name.
     */
    public static String displayLabelFromName(String versionName) {
        if (versionName == null || versionName.isEmpty()) {
            return "V" + BuildConfig.VERSION_NAME;
        }
        String[] parts = versionName.split("\\.");
        if (parts.length >= 3) {
            return String.format(Locale.US, "V%s.%s%s", parts[0], parts[1], parts[2]);
        }
        return "V" + versionName;
    }
}
