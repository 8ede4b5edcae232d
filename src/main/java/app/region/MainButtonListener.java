/*
 * Click listener whose opcode selects one of four main-screen buttons; opcode 1 is the connect
 * button and works as a three-way toggle. With nothing running and no activation or free traffic
 * it only prompts. While running it tears the session down. Otherwise it locks the button and
 * starts a region-check BackgroundTask, whose result decides whether startVPN runs.
 */
package app.region;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.BralaTec.vpnProxyz.DemoService;
import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

public final class MainButtonListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public MainButtonListener(MainActivity mainActivity, int opcode) {
        this.action = opcode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.showContactUs();
                break;
            case 1: {
                Log.d("MainActivity", "onClick: isStart=" + activity.isStart);
                // Activation is checked only when starting, so a running session can always be
                // stopped.
                if (!activity.isStart && !activity.isActivatedOrHasFreeTraffic()) {
                    Toast.makeText(activity, activity.getString(R.string.connect_btn_unactivated),
                            Toast.LENGTH_SHORT).show();
                    if (activity.etActivationCode != null) {
                        activity.etActivationCode.requestFocus();
                    }
                } else if (activity.isStart) {
                    Log.d("MainActivity", "onClick: DISCONNECT - sending stop broadcast + stopService");
                    activity.isStart = false;
                    activity.stopConnectingAnimation();
                    // Removing pending timerRunnable posts together with clearing isStart keeps
                    // the session ticker from running again.
                    activity.timerHandler.removeCallbacks(activity.timerRunnable);
                    if (activity.btnStart != null) {
                        // Cancelling the animation and resetting rotation leaves the button
                        // upright even if it was mid-spin.
                        activity.btnStart.animate().cancel();
                        activity.btnStart.setRotation(0);
                        activity.btnStart.setText(R.string.btn_connect);
                        activity.btnStart.setTextColor(Color.parseColor("#FFA500"));
                        activity.btnStart.setBackgroundResource(R.drawable.circle_button_bg);
                        activity.btnStart.setEnabled(true);
                    }
                    if (activity.tvLog != null) {
                        activity.tvLog.setText(R.string.tv_log_tips);
                    }
                    // The stop is sent as a package-scoped broadcast and also through stopService;
                    // a failing stopService is ignored, so the UI reset above still stands.
                    Intent stopBroadcast = new Intent("com.vpn.stop");
                    stopBroadcast.setPackage(activity.getPackageName());
                    activity.sendBroadcast(stopBroadcast);
                    try {
                        activity.stopService(new Intent(activity, DemoService.class));
                    } catch (Exception ignored) {
                    }
                } else {
                    if (activity.btnStart != null) {
                        // Disabling the button until the region result arrives keeps repeat taps
                        // from starting parallel checks.
                        activity.btnStart.setEnabled(false);
                        activity.btnStart.setText(R.string.region_checking);
                    }
                    // Passing this listener as payload lets the task's onResult reach the
                    // activity, and opcode 2 selects the region branch.
                    activity.runAuthTask(new BackgroundTask(2, this));
                }
                break;
            }
            case 2:
                activity.showFeedbackDialog();
                break;
            default:
                activity.onActivateButtonClicked();
                break;
        }
    }
}
