/*
 * Runnable with two jobs chosen by opcode. Opcode 0 asks the update endpoint whether a newer build
 * exists and posts an UpdateInfo through the helper's handler. Any other value shows the
 * forced-update dialog for updater.pendingUpdate. Nothing is posted when the request fails or the
 * answer has no download URL.
 */
package app.region;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.dispatch.ActionRunner;

public final class UpdateCheckTask implements Runnable {

    public final UpdateHelper updater;
    public final int action;

    public UpdateCheckTask(UpdateHelper helper, int opcode) {
        this.action = opcode;
        this.updater = helper;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
            UpdateInfo info = null;
            HttpURLConnection conn = null;
            try {
                String endpoint = "https://vpn-service.example/api/v1/config/needUpdate";
                URL u = new URL(endpoint);
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.setRequestProperty("Accept", "application/json");

                int code = conn.getResponseCode();
                // Only a 2xx answer is read; any other status is logged and leaves info null.
                if (code >= 200 && code < 300) {
                    InputStream in = conn.getInputStream();
                    String body = UpdateHelper.readStream(in);
                    Log.d("UpdateHelper", "needUpdate resp: " + body);
                    JSONObject json = UpdateHelper.parseBody(body);
                    if (json != null) {
                        // Missing fields default to empty, 0 and 0.0; for example
                        // {"url":"u","needupdate":1,"newversion":2.1} gives a true third
                        // UpdateInfo argument, while needupdate 2 or a missing needupdate gives
                        // false.
                        String apkUrl = json.optString("url", "");
                        int needUpdate = json.optInt("needupdate", 0);
                        double newVersion = json.optDouble("newversion", 0);
                        if (!apkUrl.isEmpty()) {
                            info = new UpdateInfo(apkUrl, newVersion, needUpdate == 1);
                        } else {
                            Log.i("UpdateHelper", "response has no apk url, skip");
                        }
                    }
                } else {
                    Log.w("UpdateHelper", "needUpdate HTTP " + code);
                }
            } catch (Exception e) {
                // Any network or JSON failure is only logged, and info stays null.
                Log.e("UpdateHelper", "check update failed", e);
            } finally {
                if (conn != null) conn.disconnect();
            }
            // The post comes after disconnect in finally, so the connection is released before the
            // result is handed on.
            if (info != null) {
                updater.handler.post(new ActionRunner(this, info, 7, false));
            }
            return;
            }
            default: {
                updater.showForceUpdateDialog(updater.pendingUpdate);
                return;
            }
        }
    }
}
