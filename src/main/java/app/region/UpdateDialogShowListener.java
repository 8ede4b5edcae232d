package app.region;

import android.content.DialogInterface;

/**
 * The force-update dialog's {@link DialogInterface.OnShowListener}.
 *
 * <p>Binds the click handler of the dialog's positive button once the dialog
 * is shown.</p>
 */
public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    public final UpdateHelper helper;
    public final UpdateInfo info;

    public UpdateDialogShowListener(UpdateHelper helper, UpdateInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        android.widget.Button updateBtn =
                helper.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        updateBtn.setOnClickListener(new UpdateDialogClickListener(helper, info));
    }
}
