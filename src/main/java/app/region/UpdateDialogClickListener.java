package app.region;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click listener that starts downloading the update APK, for a dialog button or a plain button.
 */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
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

    /** The force-update dialog's button: downloads and leaves the dialog open. */
    @Override
    public final void onClick(View view) {
        UpdateHelper.startDownload(helper, info.url);
    }
}
