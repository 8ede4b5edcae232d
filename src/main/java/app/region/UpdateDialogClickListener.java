package app.region;

import android.content.DialogInterface;

/**
 * Click listener that starts downloading the update APK.
 */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final UpdateHelper helper;
    public final UpdateInfo info;

    public UpdateDialogClickListener(UpdateHelper helper, UpdateInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateHelper.startDownload(helper, info.url);
    }
}
