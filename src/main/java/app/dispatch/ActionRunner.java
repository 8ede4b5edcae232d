/*
 * Runs one of several deferred actions chosen by an integer kind, reading its inputs from two
 * untyped slots whose types depend on that kind. TaskRunner posts kind 0 and kind 1 instances to
 * the main handler around an activity recreation. Other kinds cover a reflective stop call,
 * removing a list entry, delivering a typeface or a result, and starting the tunnel. The two
 * largest branches handle an update-check result, deciding between a forced dialog, an optional
 * dialog or a log line by version comparison, and hand a downloaded package file to the system
 * installer.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.k_2;
import androidx.fragment.app.v0_2;

import app.callback.TypefaceCallback;
import app.region.UpdateCheckTask;
import app.region.UpdateDialogClickListener;
import app.region.DownloadPoller;
import app.region.UpdateInfo;
import app.region.UpdateHelper;

import com.BralaTec.vpnProxyz.DemoService;
import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

import app.font.ResultCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

// Two-arg action dispatcher.
public final class ActionRunner implements Runnable {
    /**
     * Kinds 0 to 7 have their own case; every other value runs the default installer branch.
     */
    public final int kind;
    /**
     * What this holds depends on kind; for kind 7 it is an UpdateInfo and for the default branch a
     * File.
     */
    public final Object first;
    /**
     * The partner of first; for kind 1 it is the Application and for kind 6 the DemoService.
     */
    public final Object second;

    /**
     * Arguments arrive as first, kind, second, which differs from the other constructors.
     */
    public ActionRunner(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Here second comes before first; TaskRunner passes the application and then the callbacks,
     * which gives the casts of case 1.
     */
    public ActionRunner(Object second, Object first, int kind, boolean alt) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Always builds a kind 3 task, with the list in first and the fragment in second.
     */
    public ActionRunner(k_2 manager, ArrayList list, v0_2 fragment) {
        this.kind = 3;
        this.first = list;
        this.second = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Posted by TaskRunner before the relaunch call, so the token is stored when the
            // handler runs this.
            case 0:
                ((RecreationCallbacks) first).token = second;
                return;
            case 1:
                ((Application) second).unregisterActivityLifecycleCallbacks((RecreationCallbacks) first);
                return;
            case 2:
                try {
                    // The three-parameter variant is preferred; second is the receiver and first
                    // the first argument in both calls.
                    Method m = ActivityRecreator.performStopActivity3ParamsMethod;
                    if (m != null) {
                        m.invoke(second, first, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStopActivity2ParamsMethod.invoke(second, first, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses and other messages are dropped. An exception raised
                    // inside the invoked method arrives wrapped in InvocationTargetException and
                    // is only logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                return;
            case 3: {
                ArrayList list = (ArrayList) first;
                v0_2 fragment = (v0_2) second;
                // Removal and the follow-up call happen only while the fragment is still listed,
                // so a second run does nothing.
                if (list.contains(fragment)) {
                    list.remove(fragment);
                    androidx.activity.d_2.a(fragment.c.E, fragment.a);
                }
                return;
            }
            case 4: {
                androidx.emoji2.text.o_2 loader = (androidx.emoji2.text.o_2) first;
                Typeface typeface = (Typeface) second;
                TypefaceCallback callback = (TypefaceCallback) loader.b;
                // With no callback stored on the loader, the typeface is simply dropped.
                if (callback != null) {
                    callback.onTypefaceRetrieved(typeface);
                }
                return;
            }
            case 5:
                ((ResultCallback) first).accept(second);
                return;
            case 6:
                try {
                    // Failures are logged here instead of propagating to the thread that runs this
                    // task.
                    DemoService.startTunnel((DemoService) second, (String) first);
                } catch (Throwable t) {
                    Log.e("DemoService", "doStartWork fatal", t);
                }
                return;
            case 7: {
                UpdateHelper helper = ((UpdateCheckTask) second).updater;
                UpdateInfo info = (UpdateInfo) first;
                MainActivity activity = helper.activity;
                // No dialog is built for a missing or finishing activity, and nothing is logged in
                // that case.
                if (activity != null && !activity.isFinishing()) {
                    String local = UpdateHelper.currentVersionName(activity);
                    double remoteVersion = info.version;
                    String remote = UpdateHelper.formatVersion(remoteVersion);
                    // Compare dotted versions part by part; a missing or unparsable part counts as 0
                    boolean newer = true;
                    // A null local version name leaves newer true, so the remote version counts as
                    // newer.
                    if (local != null) {
                        newer = false;
                        String[] localParts = local.trim().split("\\.");
                        String[] remoteParts = remote.split("\\.");
                        // For example, local "1.2" and remote "1.10" give parts [1,2] and [1,10];
                        // index 0 matches, index 1 has 10 > 2, so newer. Local "2.0" against
                        // remote "2" compares 0 with a missing part read as 0, so they are equal
                        // and newer stays false.
                        int count = Math.max(localParts.length, remoteParts.length);
                        for (int index = 0; index < count; index++) {
                            int localPart = 0;
                            if (index < localParts.length) {
                                try {
                                    localPart = Integer.parseInt(localParts[index].trim());
                                } catch (Exception e) {
                                }
                            }
                            int remotePart = 0;
                            if (index < remoteParts.length) {
                                try {
                                    remotePart = Integer.parseInt(remoteParts[index].trim());
                                } catch (Exception e) {
                                    remotePart = 0;
                                }
                            }
                            // The first differing part decides; if all parts are equal, newer
                            // stays false.
                            if (remotePart != localPart) {
                                newer = remotePart > localPart;
                                break;
                            }
                        }
                    }
                    // A forced update shows its dialog unless the remote version is above 0 and
                    // not newer, so a remote version of 0 or less always forces. pendingUpdate
                    // keeps the info while that dialog is shown and is cleared when the app counts
                    // as up to date.
                    if (info.forced) {
                        if (remoteVersion > 0.0 && !newer) {
                            Log.i("UpdateHelper", "force update but current " + local + " >= remote " + remoteVersion + ", treat as up-to-date");
                            helper.pendingUpdate = null;
                        } else {
                            helper.pendingUpdate = info;
                            helper.showForceUpdateDialog(info);
                        }
                    } else if (newer) {
                        if (!activity.isFinishing()) {
                            // The positive button hands helper and info to
                            // UpdateDialogClickListener; the negative button only dismisses.
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.update_optional_title,
                                            UpdateHelper.formatVersion(remoteVersion)))
                                    .setMessage(activity.getString(R.string.update_optional_message,
                                            UpdateHelper.currentVersionName(activity),
                                            UpdateHelper.formatVersion(remoteVersion)))
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.update_now,
                                            new UpdateDialogClickListener(helper, info))
                                    .setNegativeButton(R.string.update_later, null)
                                    .show();
                        }
                    } else {
                        Log.i("UpdateHelper", "current " + local + " >= remote " + remoteVersion + ", skip optional update");
                    }
                }
                return;
            }
            default: {
                // Default branch: tries to open the downloaded package with the system installer.
                UpdateHelper helper = ((DownloadPoller) second).helper;
                File apk = (File) first;
                MainActivity activity = helper.activity;
                if (activity != null) {
                    // A missing file only produces a toast and no install attempt.
                    if (!apk.exists()) {
                        Toast.makeText(activity, "Update package is not fully downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity,
                                        activity.getPackageName() + ".fileprovider", apk);
                            } else {
                                uri = Uri.fromFile(apk);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // The read grant lets the installer read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Any failure while building the URI or starting the installer ends
                            // here with a log entry and a toast showing its message.
                            Log.e("UpdateHelper", "install failed", e);
                            Toast.makeText(activity, "Failed to launch installer: "
                                    + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return;
            }
        }
    }
}
