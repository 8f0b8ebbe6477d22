/*
 * Refreshes the stored update state from the server at launch, then reads the pending flag unless
 * skipPendingCheck is set.
 */
package com.example.myapplication;

import androidx.appcompat.app.AppCompatActivity;

public final class AppUpdateChecker {

    private AppUpdateChecker() {
    }

    public static void checkOnLaunch(AppCompatActivity activity, boolean skipPendingCheck) {
        AppUpdateManager.refreshUpdateState(activity, () -> {
            if (!skipPendingCheck) {
                AppUpdateManager.hasPendingUpdate(activity);
            }
        });
    }
}
