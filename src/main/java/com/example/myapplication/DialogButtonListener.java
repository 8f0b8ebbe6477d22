/*
 * Sends a dialog button tap to one of two AppUpdateManager handlers, picked by the action id given
 * at construction, passing on the kept activity, the dialog and the button index.
 */
package com.example.myapplication;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/** A dialog button listener: action 0 cancels the download, action 1 opens the install settings. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    private final int actionId;
    private final Activity activity;

    public DialogButtonListener(int actionId, Activity activity) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any id other than 0 takes the settings branch, not only 1.
        if (actionId == 0) {
            // The cast needs an AppCompatActivity here, or it throws ClassCastException.
            AppUpdateManager.onCancelDownloadClick((AppCompatActivity) activity, dialog, which);
        } else {
            AppUpdateManager.onGoToSettingsClick(activity, dialog, which);
        }
    }
}
