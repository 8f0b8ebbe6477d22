/*
 * Runs one of two AppUpdateManager download steps, and which public constructor built the task
 * decides the step. The URL constructor leads to the transfer and the file constructor leads to
 * the completion. Each step also gets the activity, the progress dialog and the finish callback,
 * which the task only carries.
 */
package com.example.myapplication;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/** The two steps of the APK download: the transfer itself, then its completion on the main thread. */
public final class DownloadTask implements Runnable {
    private final AppCompatActivity activity;
    private final String apkUrl;
    private final Runnable onFinished;
    private final ProgressDialog progress;
    private final File apkFile;

    public DownloadTask(AppCompatActivity activity, String apkUrl, Runnable onFinished, ProgressDialog progress) {
        this(activity, apkUrl, onFinished, progress, null);
    }

    public DownloadTask(AppCompatActivity activity, Runnable onFinished, ProgressDialog progress, File apkFile) {
        this(activity, null, onFinished, progress, apkFile);
    }

    /**
     * Both public constructors end here; each leaves the field it does not take as null.
     */
    private DownloadTask(AppCompatActivity activity, String apkUrl, Runnable onFinished, ProgressDialog progress,
            File apkFile) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.onFinished = onFinished;
        this.progress = progress;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        // A null apkFile is what selects the transfer step, so the file passed to the second
        // constructor must not be null.
        if (apkFile == null) {
            AppUpdateManager.runDownload(activity, apkUrl, onFinished, progress);
        } else {
            AppUpdateManager.onDownloadComplete(activity, onFinished, progress, apkFile);
        }
    }
}
