package com.example.myapplication;

import unnamed.HostActivity;

public final class AppUpdateChecker {

    private AppUpdateChecker() {
    }

    public static void checkOnLaunch(HostActivity activity, boolean skipPendingCheck) {
        AppUpdateManager.refreshUpdateState(activity, () -> {
            if (!skipPendingCheck) {
                AppUpdateManager.hasPendingUpdate(activity);
            }
        });
    }
}
