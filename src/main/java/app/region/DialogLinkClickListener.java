/*
 * View click listener tied to an AlertDialog that passes the dialog and the clicked view to one of
 * four static MainActivity handlers by opcode: 0 onContactAboutClicked, 1 onContactPrivacyClicked,
 * 2 onStartupPrivacyAccepted, and any other value onStartupPrivacyDeclined, so unexpected opcodes
 * count as a decline.
 */
package app.region;

import android.app.AlertDialog;
import android.view.View;

import com.BralaTec.vpnProxyz.MainActivity;

public final class DialogLinkClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public DialogLinkClickListener(MainActivity mainActivity, AlertDialog dialog, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.onContactAboutClicked(activity, dialog, view);
                break;
            case 1:
                MainActivity.onContactPrivacyClicked(activity, dialog, view);
                break;
            case 2:
                MainActivity.onStartupPrivacyAccepted(activity, dialog, view);
                break;
            default:
                MainActivity.onStartupPrivacyDeclined(activity, dialog, view);
                break;
        }
    }
}
