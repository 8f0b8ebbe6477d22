/*
 * Exercises the in-app update flow from the profile tab against the local backend. The published
 * version code decides whether the badge shows and whether an APK is downloaded. The install
 * permission set on the shadow package manager decides whether the app then asks for that
 * permission or starts the installer. The last test calls AppUpdateManager.startDownload directly
 * against a socket that never answers, so the cancel happens mid-download.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.myapplication.data.remote.AppUpdateDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AppTestSupport {

    /**
     * The update badge dot is the view the wait keys on, so the profile screen is inflated before
     * any test touches it.
     */
    private static MainActivity openProfile() {
        return openTab(R.id.tab_profile, R.id.updateBadgeDot);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Path the app is expected to write the downloaded package to; the tests open or check this
     * exact file.
     */
    private static File apkFile(MainActivity activity) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ctb-update.apk");
    }

    @Test
    public void newerVersionIsDownloadedThenNeedsTheInstallPermission() throws Exception {
        // The same code reappears in the downloaded archive's version.txt below, which ties the
        // file to this backend setting.
        backend.setPublishedVersionCode(117);
        MainActivity activity = openProfile();
        // With package installs refused, the flow must stop after the download and ask for the
        // permission instead of launching the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        View badge = activity.findViewById(R.id.updateBadgeDot);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.checkUpdateButton).performClick();
        assertEquals("Checking for updates…", ShadowToast.getTextOfLatestToast());
        // The toast shows at once, but the dialog comes only after the check and the download
        // finish, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow this app to install updates, then check again.", message(permission));
        // Opening the file as a zip and reading its entry proves that the whole archive from the
        // backend was written.
        try (ZipFile apk = new ZipFile(apkFile(activity))) {
            assertEquals("versionCode=117\n", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes()));
        }
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runFor(0) still ends with waitUntil's idle(), which runs what the button click posted
        // before the next started activity is read.
        runFor(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.example.myapplication", settings.getDataString());
        // The badge stays visible because the update was downloaded but not installed.
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void withThePermissionTheFileGoesToTheInstaller() {
        backend.setPublishedVersionCode(118);
        MainActivity activity = openProfile();
        // With the permission granted, the same flow hands the file to the system installer
        // through a content URI.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.findViewById(R.id.checkUpdateButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Follow the installer to finish the update.", message(ShadowDialog.getLatestDialog()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI comes from the app's FileProvider under its downloads path, so the installer
        // reads the file through the provider rather than by raw path.
        assertEquals("content://com.example.myapplication.fileprovider/downloads/ctb-update.apk", install.getDataString());
        assertTrue(apkFile(activity).length() > 0);
    }

    @Test
    public void upToDateAppSaysSoAndKeepsNoBadge() {
        // The backend keeps its default published version here, which the app treats as up to
        // date.
        MainActivity activity = openProfile();
        activity.findViewById(R.id.checkUpdateButton).performClick();
        waitUntil(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.updateBadgeDot).getVisibility());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        MainActivity activity = openProfile();
        // The socket listens but the test never accepts or answers, so the download connects and
        // then waits for bytes that never come.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AppUpdateDto update = new AppUpdateDto();
            update.downloadUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/download/apk";
            AtomicBoolean finished = new AtomicBoolean();
            // The callback flips the flag, and after the cancel the test waits on that flag.
            AppUpdateManager.startDownload(activity, update, () -> finished.set(true));
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Lets the download get going, so the cancel hits a running transfer.
            runFor(300);
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(finished::get);
            assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
            // Cancelling must leave no partial APK behind.
            assertTrue(Files.notExists(apkFile(activity).toPath()));
        }
    }
}
