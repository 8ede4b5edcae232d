package app.region;

import android.app.AlertDialog;
import android.view.View;

import com.BralaTec.vpnProxyz.MainActivity;

/**
 * Actions 0 to 2 map to the about, privacy and accept handlers. Any value of 3 or more reaches the
 * decline handler, so a wrong code here would decline the startup privacy prompt.
 */
public final class ServerEntryClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final AlertDialog entry;

    public ServerEntryClickListener(MainActivity mainActivity, AlertDialog item, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
        this.entry = item;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.onContactAboutClicked(activity, entry, view);
                break;
            case 1:
                MainActivity.onContactPrivacyClicked(activity, entry, view);
                break;
            case 2:
                MainActivity.onStartupPrivacyAccepted(activity, entry, view);
                break;
            default:
                MainActivity.onStartupPrivacyDeclined(activity, entry, view);
                break;
        }
    }
}
