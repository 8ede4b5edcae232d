/*
 * Polls DownloadManager for one download id once a second, on whatever thread runs it, and on
 * success posts an ActionRunner carrying the expected APK file to the helper's main-thread
 * handler. UpdateHelper.startDownload creates it with the enqueued id, the manager and its
 * download directory.
 */
package app.region;

import android.app.DownloadManager;
import android.database.Cursor;

import app.dispatch.ActionRunner;

import java.io.File;

/**
 * Background poller that waits for the update download to finish and, on
 * success, hands the downloaded APK off to the main thread.
 */
public final class DownloadPoller implements Runnable {
    public final UpdateHelper helper;
    public final long downloadId;
    public final DownloadManager dm;
    public final File targetDir;

    public DownloadPoller(
        UpdateHelper helper,
        long downloadId,
        DownloadManager dm,
        File targetDir
    ) {
        this.helper = helper;
        this.downloadId = downloadId;
        this.dm = dm;
        this.targetDir = targetDir;
    }

    @Override
    public final void run() {
        boolean downloadCompleted = false;
        // Each pass sleeps one second, so 600 passes make the ceiling; pending or running statuses
        // keep looping.
        for (int i = 0; i < 600; i++) { // Wait up to 10 minutes
            try {
                Thread.sleep(1000);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = dm.query(query);
                // A null cursor or an empty result counts as unfinished, and polling continues.
                if (cursor != null && cursor.moveToFirst()) {
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        downloadCompleted = true;
                        cursor.close();
                        break;
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        break;
                    }
                }
                // Closes the cursor for every status but success or failure, whose branches closed
                // it before breaking.
                if (cursor != null) cursor.close();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and exits without posting anything.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                // ignore
            }
        }

        // Failure and the 600-pass timeout both end here with no callback.
        if (!downloadCompleted) return;

        // Built from targetDir and the shared file-name constant, not read from the cursor.
        File apkFile = new File(targetDir, UpdateHelper.GAMEUPLINK_UPDATE_APK);

        // Hand off to the main thread.
        helper.handler.post(new ActionRunner(this, apkFile, 8, false));
    }
}
