/*
 * Runs one of five MainActivity UI actions, chosen by the opcode fixed at construction: resetting
 * a connect attempt that timed out, stopping DemoService, a once-a-second session timer, starting
 * the main app, or spinning the connect button. The timer and spin branches re-post or re-chain
 * this same instance, so each keeps going until its guard flag turns false.
 */
package app.region;

import android.content.Intent;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.BralaTec.vpnProxyz.DemoService;
import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

public final class ActivityTask implements Runnable {

    public final int action;
    public final MainActivity activity;

    public ActivityTask(MainActivity mainActivity, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Acts only while still connecting, so a timeout that fires after the attempt
                // settled leaves the UI alone; the button is re-enabled only for an authorized
                // user.
                if (activity.isConnecting) {
                    activity.stopConnectingAnimation();
                    activity.isStart = false;
                    if (activity.btnStart != null) {
                        activity.btnStart.setText(R.string.btn_connect);
                        activity.btnStart.setTextColor(Color.parseColor("#FFA500"));
                        activity.btnStart.setBackgroundResource(R.drawable.circle_button_bg);
                    }
                    activity.setConnectEnabled(activity.authManager != null && activity.authManager.isAuthorized());
                    Toast.makeText(activity, activity.getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
                }
                return;
            case 1:
                activity.stopService(new Intent(activity, DemoService.class));
                return;
            case 2:
                if (activity.isStart) {
                    // Whole seconds since vpnStartTime are split into fields; for example 3725 s
                    // gives hh=1, mm=62%60=2, ss=5, shown as 01:02:05.
                    int elapsed = (int) ((System.currentTimeMillis() - activity.vpnStartTime) / 1000L);
                    int hh = elapsed / 3600;
                    int mm = (elapsed / 60) % 60;
                    int ss = elapsed % 60;
                    activity.updateVpnStatusUI(String.format("%02d:%02d:%02d", hh, mm, ss), activity.currentSessionUsageMb);
                    // Re-posting itself keeps the tick going; once isStart is false the guard
                    // above skips this re-post and the timer stops.
                    activity.timerHandler.postDelayed(this, 1000L);
                }
                return;
            case 3: {
                activity.initializeMainApp();
                return;
            }
            default:
                if (activity.isConnecting && activity.btnStart != null) {
                    // Each 360° turn ends by running this task again, which chains spins until
                    // isConnecting turns false.
                    activity.btnStart.animate()
                            .rotationBy(360f)
                            .setDuration(1000)
                            .setInterpolator(new LinearInterpolator())
                            .withEndAction(this)
                            .start();
                }
                return;
        }
    }
}
