/*
 * Tests the update check that runs when the main screen opens. AppHost.serve sets the JSON answer.
 * mainScreenAfterCheck waits until no thread named update-check is alive and then idles the main
 * looper, so the resulting dialog is on screen. needupdate chooses between the optional and forced
 * dialog, newversion is compared with the installed version, and a missing url or an older version
 * shows nothing. The download is completed by hand through ShadowDownloadManager, after which the
 * app starts the installer intent. The last test calls UpdateHelper's body parsing and version
 * formatting directly.
 */
package com.BralaTec.vpnProxyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.region.UpdateHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import server.StandInServer;

/** Job 10: the update check, its dialogs, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** The main screen once the update check has ended and its result has been handled. */
    private static MainActivity mainScreenAfterCheck() throws Exception {
        MainActivity activity = AppHost.mainScreen();
        // Thread.getAllStackTraces lists only live threads, so the condition holds once the
        // check's thread has ended.
        AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("update-check")));
        // The dialog is posted to the main thread, so it appears only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The host's part of a download: fetches the enqueued URL into its destination and reports success. */
    private static void finishDownload(MainActivity activity) throws Exception {
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        // Request 0 is the first download enqueued, which is the update the positive button asked
        // for.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals("https://vpn-service.example/download/update.apk", request.getUri().toString());
        // The file name and Downloads directory match the app's destination, so the app finds the
        // APK where it expects it.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gameuplink-update.apk");
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // Only after the status is marked successful can the app's completion handling go on to
        // start the installer, which the caller then waits for.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void optionalUpdateDownloadsAndOpensTheInstaller() throws Exception {
        AppHost.serve("update", "{\"url\":\"https://vpn-service.example/download/update.apk\",\"needupdate\":0,\"newversion\":2}");
        MainActivity activity = mainScreenAfterCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_optional_title, "2"), "" + shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button, which enqueues the download read by
        // finishDownload.
        shadowOf(Looper.getMainLooper()).idle();

        finishDownload(activity);
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The FileProvider builds the Uri from the authority, the parent directory name "Download"
        // and the file name, which gives this exact path.
        assertEquals("content://com.BralaTec.vpnProxyz.fileprovider/Download/gameuplink-update.apk",
                install.getData().toString());
        // The read grant lets the installer open the content Uri it is handed.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndItsButtonDownloads() throws Exception {
        AppHost.serve("update", "{\"url\":\"https://vpn-service.example/download/update.apk\",\"needupdate\":1,\"newversion\":3}");
        MainActivity activity = mainScreenAfterCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_force_title), "" + shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button enqueues one download but leaves the forced dialog open, and there
        // is no way to cancel it.
        assertTrue("stays open", dialog.isShowing());
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // Coming back to the screen shows the pending forced update again.
        dialog.dismiss();
        // onResume is called directly, and it must build a new dialog instance because the old one
        // was dismissed.
        activity.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void olderVersionOrNoUrlShowsNothing() throws Exception {
        // Parts compare as numbers: 1.10 is newer than 1.9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.BralaTec.vpnProxyz").versionName = "1.10";
        // With 1.10 installed, newversion 1 and 1.9 are both older, and the third body has no url,
        // so none of the three may show a dialog.
        for (String body : new String[] {
                "{\"url\":\"https://vpn-service.example/download/update.apk\",\"needupdate\":1,\"newversion\":1}",
                "{\"url\":\"https://vpn-service.example/download/update.apk\",\"needupdate\":0,\"newversion\":1.9}",
                "{\"needupdate\":1,\"newversion\":5}"}) {
            // Both resets run each round, so a dialog or server state left by one body cannot make
            // the next one pass or fail.
            ShadowAlertDialog.reset();
            StandInServer.reset();
            AppHost.serve("update", body);
            mainScreenAfterCheck();
            assertNull(body, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void forcedVersionZeroAlwaysForces() throws Exception {
        // A forced answer with newversion 0 still forces, even though 0 is older than any
        // installed version.
        AppHost.serve("update", "{\"url\":\"https://vpn-service.example/download/update.apk\",\"needupdate\":1,\"newversion\":0}");
        MainActivity activity = mainScreenAfterCheck();
        assertEquals(activity.getString(R.string.update_force_title),
                "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void bodyWrappersAndVersionFormat() throws Exception {
        // parseBody trims spaces, unwraps a quoted JSON string, and unwraps a "value" field that
        // holds JSON text. When value is not JSON it keeps the wrapper, and it returns null for
        // blank text or a non-object such as an array.
        assertEquals(2, UpdateHelper.parseBody(" {\"needupdate\":2} ").getInt("needupdate"));
        assertEquals(3, UpdateHelper.parseBody("\"{\\\"needupdate\\\":3}\"").getInt("needupdate"));
        assertEquals(4, UpdateHelper.parseBody("{\"value\":\"{\\\"needupdate\\\":4}\"}").getInt("needupdate"));
        JSONObject wrapper = UpdateHelper.parseBody("{\"value\":\"plain\"}");
        assertEquals("plain", wrapper.getString("value"));
        assertNull(UpdateHelper.parseBody("  "));
        assertNull(UpdateHelper.parseBody("[1]"));
        // Whole numbers lose their ".0", so 2.0 prints as "2", which matches the optional title's
        // "2" above, while fractions keep their digits.
        assertEquals("2", UpdateHelper.formatVersion(2.0));
        assertEquals("1.5", UpdateHelper.formatVersion(1.5));
    }
}
