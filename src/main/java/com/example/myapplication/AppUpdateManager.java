/*
 * Checks the server for a newer build, records the result in shared preferences, and downloads and
 * offers to install the APK. A manual check runs through checkAndDownload and then
 * downloadAndInstall on the main thread. A DownloadTask then runs on the disk executor, and a
 * second DownloadTask that carries the saved file is posted back to the main thread, leading to
 * the install prompt. The static fields activeDownloadDialog, activeDownloadCall and
 * downloadCancelled are shared between those threads so that a cancel can stop both the request
 * and the copy loop. The error, up-to-date and completion paths end by running the caller's
 * onFinished through finish, which skips null.
 */
package com.example.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.myapplication.data.remote.AppUpdateDto;
import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AppUpdateManager {

    private static final String PREFS = "ctb_app_update";
    private static final String KEY_PENDING = "pending_update";
    private static final String KEY_REMOTE_CODE = "remote_version_code";
    /**
     * The file name is fixed, so each download replaces the previous one; downloadInBackground
     * deletes any old copy before writing.
     */
    private static final String APK_FILE = "ctb-update.apk";

    /**
     * Volatile because cancelDownloadUi sets it on the main thread and the download thread polls
     * it between buffer reads; downloadAndInstall resets it before each download.
     */
    private static volatile boolean downloadCancelled;

    /**
     * The dialog of the running download, or null. cancelDownloadUi uses it to dismiss the dialog,
     * and progress posts read it to find where to draw.
     */
    private static ProgressDialog activeDownloadDialog;

    /**
     * Published by the download thread before the blocking execute so that a cancel from the main
     * thread can abort it; cleared when the request ends.
     */
    private static volatile okhttp3.Call activeDownloadCall;

    private AppUpdateManager() {
    }

    /**
     * Compares this build's code with the last saved remote code. A saved value of 0 or less,
     * which is what a failed check stores, means no update. Example: saved 117 with VERSION_CODE
     * 116 gives true.
     */
    public static boolean hasPendingUpdate(Context context) {
        SharedPreferences prefs = prefs(context);
        int remoteCode = prefs.getInt(KEY_REMOTE_CODE, 0);
        if (remoteCode <= 0) {
            return false;
        }
        return BuildConfig.VERSION_CODE < remoteCode;
    }

    /**
     * Keeps the record while the saved remote code is still newer than this build; otherwise it
     * rewrites the record as not pending and keeps the same code. Example: saved 116 with
     * VERSION_CODE 116 clears it.
     */
    public static void clearPendingIfInstalled(Context context) {
        SharedPreferences prefs = prefs(context);
        int remoteCode = prefs.getInt(KEY_REMOTE_CODE, 0);
        if (remoteCode > 0 && BuildConfig.VERSION_CODE < remoteCode) {
            return;
        }
        setPending(context, false, remoteCode);
    }

    /**
     * Silent check with no UI. A missing API client or a network failure leaves the stored state
     * unchanged, while an HTTP error or an empty body resets the remote code to 0. onDone runs on
     * every path.
     */
    public static void refreshUpdateState(Context context, Runnable onDone) {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        int installedCode = BuildConfig.VERSION_CODE;
        api.checkAppUpdate(installedCode).enqueue(new Callback<AppUpdateDto>() {
            @Override
            public void onResponse(Call<AppUpdateDto> call, Response<AppUpdateDto> response) {
                AppUpdateDto body = response.body();
                if (!response.isSuccessful() || body == null) {
                    savePendingState(context, false, 0);
                } else {
                    // A positive publishedVersionCode wins over versionCode. Example: published 0
                    // and versionCode 117, with 116 installed, give remote 117 and an update
                    // marked as pending; if both are 0, remote is 0 and nothing is pending.
                    int remoteCode = body.publishedVersionCode > 0 ? body.publishedVersionCode : body.versionCode;
                    boolean updateAvailable = remoteCode > 0 && installedCode < remoteCode;
                    // The server's upToDate flag overrides the comparison, but the remote code is
                    // still saved.
                    if (body.upToDate || !updateAvailable) {
                        savePendingState(context, false, remoteCode);
                    } else {
                        savePendingState(context, true, remoteCode);
                    }
                }
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            public void onFailure(Call<AppUpdateDto> call, Throwable t) {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    public static void checkAndDownload(AppCompatActivity activity) {
        checkAndDownload(activity, null);
    }

    /**
     * User-started check: shows toasts for progress and results, saves the same pending state as
     * refreshUpdateState, and starts the download when a newer code is found. onFinished runs on
     * each exit except the download branch, where it is handed on to the download.
     */
    public static void checkAndDownload(AppCompatActivity activity, Runnable onFinished) {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            Toast.makeText(activity, R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
            finish(onFinished);
            return;
        }

        Toast.makeText(activity, R.string.app_update_checking, Toast.LENGTH_SHORT).show();
        int currentVersionCode = BuildConfig.VERSION_CODE;
        api.checkAppUpdate(currentVersionCode).enqueue(new Callback<AppUpdateDto>() {
            @Override
            public void onResponse(Call<AppUpdateDto> call, Response<AppUpdateDto> response) {
                // The response can arrive after the screen has closed; no UI is shown then, but
                // the caller is still released.
                if (activity.isFinishing()) {
                    finish(onFinished);
                    return;
                }

                AppUpdateDto body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(activity, R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
                    finish(onFinished);
                    return;
                }

                int latestVersionCode = body.publishedVersionCode > 0
                        ? body.publishedVersionCode
                        : body.versionCode;

                boolean updateAvailable = latestVersionCode > 0 && currentVersionCode < latestVersionCode;
                if (body.upToDate || !updateAvailable) {
                    savePendingState(activity, false, latestVersionCode);
                    Toast.makeText(activity, R.string.app_update_none, Toast.LENGTH_SHORT).show();
                    finish(onFinished);
                    return;
                }

                savePendingState(activity, true, latestVersionCode);
                startDownload(activity, body, onFinished);
            }

            @Override
            public void onFailure(Call<AppUpdateDto> call, Throwable t) {
                // The failure toast is skipped for a closing activity, but onFinished still runs.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.wallet_server_unreachable, Toast.LENGTH_SHORT).show();
                }
                finish(onFinished);
            }
        });
    }

    public static void startDownload(AppCompatActivity activity, AppUpdateDto update, Runnable onFinished) {
        downloadAndInstall(activity, update, onFinished);
    }

    public static void finishWith(Runnable onFinished) {
        finish(onFinished);
    }

    /**
     * Public wrapper around setPending; a remoteCode of 0 later reads back as no update.
     */
    public static void savePendingState(Context context, boolean pending, int remoteCode) {
        setPending(context, pending, remoteCode);
    }

    // Entry points used by the listener and task classes.
    public static void onDownloadComplete(AppCompatActivity activity, Runnable onFinished, ProgressDialog progress,
            File apkFile) {
        handleDownloadComplete(activity, onFinished, progress, apkFile);
    }

    public static void runDownload(AppCompatActivity activity, String apkUrl, Runnable onFinished,
            ProgressDialog progress) {
        downloadInBackground(activity, apkUrl, onFinished, progress);
    }

    public static void onGoToSettingsClick(Activity activity, DialogInterface dialog, int which) {
        openUnknownSourcesSettings(activity, dialog, which);
    }

    public static void onCancelDownloadClick(AppCompatActivity activity, DialogInterface dialog, int which) {
        cancelDownloadFromButton(activity, dialog, which);
    }

    /**
     * Does nothing when no download is active, so a second cancel, or a cancel after completion,
     * has no effect. Otherwise it raises the flag, cancels the HTTP call so that a blocked execute
     * or read fails, dismisses the dialog and drops both references.
     */
    private static void cancelDownloadUi(Activity activity) {
        if (activeDownloadCall == null && activeDownloadDialog == null) {
            return;
        }
        // Set before call.cancel so that the catch on the download thread sees it and treats the
        // resulting exception as a cancel, not a failure.
        downloadCancelled = true;
        okhttp3.Call call = activeDownloadCall;
        if (call != null) {
            call.cancel();
        }
        Dialog dialog = activeDownloadDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        activeDownloadCall = null;
        activeDownloadDialog = null;
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.app_update_download_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    private static void downloadAndInstall(
            AppCompatActivity activity,
            AppUpdateDto update,
            Runnable onFinished
    ) {
        // A missing or empty URL falls back to download/apk under the API base URL, which relies
        // on that base ending with a slash.
        String downloadUrl = update.downloadUrl;
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            downloadUrl = BuildConfig.API_BASE_URL + "download/apk";
        }
        // Reset so that a cancel from an earlier download does not abort this one.
        downloadCancelled = false;

        ProgressDialog progress = new ProgressDialog(activity);
        progress.setTitle(R.string.app_update_download_title);
        progress.setMessage(activity.getString(R.string.app_update_downloading));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The scale is in percent, 0 to 100, matching what the download loop posts.
        progress.setMax(100);
        progress.setCancelable(true);
        progress.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.app_update_cancel),
                new DialogButtonListener(0, activity)
        );
        // Cancelling the dialog with the back button stops the download through cancelDownloadUi.
        progress.setOnCancelListener(dialog -> cancelDownloadUi(activity));
        progress.show();
        // Stored after show so that cancelDownloadUi and progress updates can reach it.
        activeDownloadDialog = progress;

        AppExecutors.get().diskIo().execute(new DownloadTask(activity, downloadUrl, onFinished, progress));
    }

    /**
     * Blocking download: call.execute cannot run on the main thread. Bytes are streamed to a file,
     * and all UI work is posted to the main handler.
     */
    private static void downloadInBackground(
            AppCompatActivity activity,
            String apkUrl,
            Runnable onFinished,
            ProgressDialog progress
    ) {
        // The app-specific external Downloads directory can be null when storage is unavailable,
        // and the cache directory is used instead. promptInstall needs a FileProvider root that
        // covers whichever directory is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        final File apkFile = new File(dir, APK_FILE);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(apkUrl).build();
            okhttp3.Call call = client.newCall(request);
            activeDownloadCall = call;
            try (okhttp3.Response response = call.execute()) {
                // Catches a cancel that arrived while execute was returning, before any bytes are
                // written.
                if (downloadCancelled) {
                    throw new IllegalStateException("cancelled");
                }
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length; in that case no progress is
                // posted and the bar stays at 0.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (downloadCancelled) {
                            throw new IllegalStateException("cancelled");
                        }
                        out.write(buffer, 0, read);
                        downloaded += read;
                        if (total > 0) {
                            // The long arithmetic keeps downloaded*100 from overflowing; for
                            // example, 4096 of 8192 bytes gives 50. One post is made per 8 KB
                            // buffer.
                            int percent = (int) (downloaded * 100 / total);
                            AppExecutors.get().mainThread().post(() -> {
                                // Reads the shared field rather than progress, so nothing is drawn
                                // after a cancel or failure has set it to null.
                                ProgressDialog dialog = activeDownloadDialog;
                                if (dialog != null) {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    }
                }
            }
            activeDownloadCall = null;
            // Success is posted to the main thread as a DownloadTask that carries the saved file.
            AppExecutors.get().mainThread().post(new DownloadTask(activity, onFinished, progress, apkFile));
        } catch (Exception e) {
            activeDownloadCall = null;
            // A cancel is recognised either by the flag or by an exception message containing
            // "cancel"; in both cases the failure toast is skipped.
            boolean cancelled = downloadCancelled
                    || (e.getMessage() != null && e.getMessage().contains("cancel"));
            // Cleanup on the main thread: drop the shared dialog, dismiss it if it is still
            // showing, toast only real failures, delete the partial file and release the caller.
            AppExecutors.get().mainThread().post(() -> {
                activeDownloadDialog = null;
                if (!activity.isFinishing() && progress.isShowing()) {
                    progress.dismiss();
                }
                if (!cancelled && !activity.isFinishing()) {
                    Toast.makeText(activity, R.string.app_update_download_failed, Toast.LENGTH_LONG).show();
                }
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                finish(onFinished);
            });
        }
    }

    /**
     * Main-thread end of a successful download: clears the shared dialog and prompts the install
     * unless the activity is closing. onFinished runs in both cases, right after the prompt is
     * shown rather than after the install.
     */
    private static void handleDownloadComplete(
            AppCompatActivity activity,
            Runnable onFinished,
            ProgressDialog progress,
            File apkFile
    ) {
        activeDownloadDialog = null;
        if (activity.isFinishing()) {
            finish(onFinished);
            return;
        }
        if (progress.isShowing()) {
            progress.dismiss();
        }
        promptInstall(activity, apkFile);
        finish(onFinished);
    }

    private static void promptInstall(Activity activity, File apkFile) {
        // On Android 8 and later, installing needs the per-app permission to install unknown apps.
        // Without it, a dialog offers the settings page and the installer is not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_update_install_title);
            builder.setMessage(R.string.app_update_install_permission);
            builder.setPositiveButton(
                    R.string.app_update_install_go_settings,
                    new DialogButtonListener(1, activity)
            );
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
            return;
        }

        // The authority must match the FileProvider declared for this package. If the APK's
        // directory is not among its configured paths, getUriForFile throws and the install is
        // skipped with a log line.
        String authority = activity.getPackageName() + ".fileprovider";
        Uri fileUri;
        try {
            fileUri = FileProvider.getUriForFile(activity, authority, apkFile);
        } catch (IllegalArgumentException e) {
            Log.w("AppUpdateManager", "Failed to find configured root that contains " + apkFile, e);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // The read grant lets the package installer open the content URI; NEW_TASK starts it in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_update_install_title);
            builder.setMessage(R.string.app_update_install_hint);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        } catch (Exception e) {
            // Shown when launching the installer fails, for example when no activity handles the
            // intent.
            Toast.makeText(activity, R.string.app_update_install_failed, Toast.LENGTH_LONG).show();
        }
    }

    private static void openUnknownSourcesSettings(Activity activity, DialogInterface dialog, int which) {
        // The package: URI scopes the unknown-sources settings screen to this app.
        activity.startActivity(new Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())
        ));
    }

    private static void cancelDownloadFromButton(AppCompatActivity activity, DialogInterface dialog, int which) {
        cancelDownloadUi(activity);
    }

    /**
     * Writes both keys in one edit; apply saves asynchronously.
     */
    private static void setPending(Context context, boolean pending, int remoteCode) {
        prefs(context).edit()
                .putBoolean(KEY_PENDING, pending)
                .putInt(KEY_REMOTE_CODE, remoteCode)
                .apply();
    }

    private static void finish(Runnable onFinished) {
        if (onFinished != null) {
            onFinished.run();
        }
    }

    /**
     * Uses the application context, so the same preferences file is reached whichever context is
     * passed.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
