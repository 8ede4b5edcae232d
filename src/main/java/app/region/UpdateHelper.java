package app.region;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the force-update dialog and downloads the update APK.
 */
public final class UpdateHelper {

    private static final String TAG = "UpdateHelper";

    /** File name of the downloaded update APK. */
    static final String GAMEUPLINK_UPDATE_APK = "gameuplink-update.apk";

    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AlertDialog dialog;
    public UpdateInfo pendingUpdate;

    public UpdateHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Enqueues the update APK download into the app's external downloads dir and
     * starts a background thread that polls DownloadManager every second for up to
     * 10 minutes.
     *
     * @param apkUrl URL of the update APK.
     * @return true if the download was started; false otherwise.
     */
    public static boolean startDownload(
        UpdateHelper self,
        String apkUrl
    ) {
        MainActivity ctx = self.activity;
        try {
            File downloadDir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                downloadDir = ctx.getExternalFilesDir(null);
            }
            if (downloadDir == null) {
                Toast.makeText(ctx, "Unable to access download directory", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!downloadDir.exists()) {
                if (!downloadDir.mkdirs()) {
                    Toast.makeText(ctx, "Unable to create download directory", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            File apkFile = new File(downloadDir, GAMEUPLINK_UPDATE_APK);
            if (apkFile.exists()) {
                apkFile.delete();
            }

            Uri downloadUri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri)
                    .setTitle("GameUplink Update")
                    .setDescription("Downloading new version\u2026")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, GAMEUPLINK_UPDATE_APK)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                Toast.makeText(ctx, "Download service unavailable", Toast.LENGTH_SHORT).show();
                return false;
            }

            final long downloadId = dm.enqueue(request);
            Toast.makeText(ctx, "Starting download\u2026", Toast.LENGTH_SHORT).show();

            new Thread(new DownloadPoller(self, downloadId, dm, downloadDir), "update-dl").start();

            return true;
        } catch (Exception e) {
            Log.e("UpdateHelper", "startDownload failed", e);
            Toast.makeText(ctx, "Download failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Parses an update response body. Accepts a JSON object, a JSON-encoded string
     * holding one, or a wrapper whose string {@code "value"} holds one; the wrapper
     * itself is returned when that value doesn't parse as a JSON object.
     *
     * @return parsed JSONObject, or null if body is empty or isn't JSON.
     */
    public static JSONObject parseBody(String body) {
        if (body == null) return null;
        body = body.trim();
        if (body.isEmpty()) return null;
        try {
            if (body.startsWith("\"")) {
                JSONArray wrapper = new JSONArray("[" + body + "]");
                body = wrapper.getString(0).trim();
            }

            JSONObject json = new JSONObject(body);
            if (!json.has("value")) return json;

            String value = json.optString("value", "").trim();
            if (value.isEmpty() || value.equals(body)) {
                return json;
            }

            // Falls back to the wrapper if the inner value isn't a JSON object.
            try {
                if (value.startsWith("\"")) {
                    JSONArray innerWrapper = new JSONArray("[" + value + "]");
                    value = innerWrapper.getString(0).trim();
                }
                return new JSONObject(value);
            } catch (Exception ignored) {
                return json;
            }
        } catch (Exception e) {
            Log.w(TAG, "parse update body failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Formats a double as an "int-ish" string, e.g. {@code 2.0 -> "2"} instead of
     * {@code "2.0"}. Non-integer values fall through to the default toString.
     */
    public static String formatVersion(double version) {
        if (version == Math.floor(version) && !Double.isInfinite(version)) {
            return String.valueOf((long) version);
        }
        return String.valueOf(version);
    }

    /**
     * Returns the app's versionName, or {@code "1.0.0"} if the PackageManager
     * can't find the package.
     */
    public static String currentVersionName(MainActivity ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0"; // fallback
        }
    }

    /**
     * Reads {@code stream} as UTF-8 text, joining its lines without separators.
     * Returns {@code ""} for a null stream. The reader is closed after reading;
     * I/O errors propagate to the caller.
     */
    public static String readStream(
        InputStream stream
    ) throws IOException {
        if (stream == null) return "";
        java.io.BufferedReader reader = new java.io.BufferedReader(
            new java.io.InputStreamReader(stream, StandardCharsets.UTF_8)
        );
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) sb.append(line);
        reader.close();
        return sb.toString();
    }

    /**
     * Shows a non-cancellable "update required" dialog whose positive button
     * starts the update.
     *
     * <p>The dialog can't be dismissed by tapping outside ("setCanceledOnTouchOutside")
     * or by pressing back ("setCancelable(false)").</p>
     */
    public final void showForceUpdateDialog(
        UpdateInfo info
    ) {
        MainActivity ctx = this.activity;
        if (ctx == null || ctx.isFinishing()) return;
        if (dialog != null && dialog.isShowing()) return;

        String message = ctx.getString(R.string.update_force_message,
            formatVersion(info.version),
            currentVersionName(ctx));

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.update_force_title))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new UpdateDialogShowListener(this, info));
        dialog.show();
    }

}
