/*
 * View click listener carrying a string argument that it passes, along with the clicked view, to a
 * static MainActivity handler chosen by opcode: 0 onContactTelegramClicked, 1 onContactQqClicked,
 * 2 onContactEmailClicked, and any other value onContactWebsiteClicked.
 */
package app.region;

import android.view.View;

import com.BralaTec.vpnProxyz.MainActivity;

public final class ViewClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;
    public final String argument;

    public ViewClickListener(MainActivity mainActivity, String arg, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
        this.argument = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.onContactTelegramClicked(activity, argument, view);
                break;
            case 1:
                MainActivity.onContactQqClicked(activity, argument, view);
                break;
            case 2:
                MainActivity.onContactEmailClicked(activity, argument, view);
                break;
            default:
                MainActivity.onContactWebsiteClicked(activity, argument, view);
                break;
        }
    }
}
