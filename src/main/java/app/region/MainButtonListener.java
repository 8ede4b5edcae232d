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
                MainActivity target = activity;
                Log.d("MainActivity", "onClick: isStart=" + target.isStart);
                // A tap that is not yet started needs activation or free traffic. Otherwise it
                // only prompts for a code and focuses the input.
                if (!target.isStart && !target.isActivatedOrHasFreeTraffic()) {
                    Toast.makeText(target, target.getString(R.string.connect_btn_unactivated),
                            Toast.LENGTH_SHORT).show();
                    if (target.etActivationCode != null) {
                        target.etActivationCode.requestFocus();
                    }
                } else if (target.isStart) {
                    Log.d("MainActivity", "onClick: DISCONNECT - sending stop broadcast + stopService");
                    target.isStart = false;
                    target.stopConnectingAnimation();
                    target.timerHandler.removeCallbacks(target.timerRunnable);
                    if (target.btnStart != null) {
                        target.btnStart.animate().cancel();
                        target.btnStart.setRotation(0);
                        target.btnStart.setText(R.string.btn_connect);
                        target.btnStart.setTextColor(Color.parseColor("#FFA500"));
                        target.btnStart.setBackgroundResource(R.drawable.circle_button_bg);
                        target.btnStart.setEnabled(true);
                    }
                    if (target.tvLog != null) {
                        target.tvLog.setText(R.string.tv_log_tips);
                    }
                    // setPackage limits the stop broadcast to this app's own receivers. Any
                    // exception from stopService is ignored so the UI reset above still stands.
                    Intent stopBroadcast = new Intent("com.vpn.stop");
                    stopBroadcast.setPackage(target.getPackageName());
                    target.sendBroadcast(stopBroadcast);
                    try {
                        target.stopService(new Intent(target, DemoService.class));
                    } catch (Exception ignored) {
                    }
                } else {
                    // The button stays disabled while the region check runs, so repeated taps
                    // cannot queue more checks. Kind 2 reaches the region branch of BackgroundTask
                    // with this listener as payload.
                    if (target.btnStart != null) {
                        target.btnStart.setEnabled(false);
                        target.btnStart.setText(R.string.region_checking);
                    }
                    target.runAuthTask(new BackgroundTask(2, this));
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
