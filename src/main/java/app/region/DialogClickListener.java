/*
 * Dialog button listener that forwards a click, with its stored string argument, to a static
 * MainActivity handler: opcode 0 goes to onAboutTelegramClicked and every other value goes to
 * onAboutQqClicked.
 */
package app.region;

import android.content.DialogInterface;

import com.BralaTec.vpnProxyz.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final String argument;

    public DialogClickListener(MainActivity mainActivity, String arg, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
        this.argument = arg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                MainActivity.onAboutTelegramClicked(activity, argument, dialog, which);
                break;
            default:
                MainActivity.onAboutQqClicked(activity, argument, dialog, which);
                break;
        }
    }
}
