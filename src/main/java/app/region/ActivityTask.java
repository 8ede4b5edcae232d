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
            // This is the connect timeout. It only acts if the activity is still connecting, so a
            // connection that finished first is left alone. Connect is re-enabled only when
            // authorized.
            case 0:
                MainActivity self0 = activity;
                if (self0.isConnecting) {
                    self0.stopConnectingAnimation();
                    self0.isStart = false;
                    if (self0.btnStart != null) {
                        self0.btnStart.setText(R.string.btn_connect);
                        self0.btnStart.setTextColor(Color.parseColor("#FFA500"));
                        self0.btnStart.setBackgroundResource(R.drawable.circle_button_bg);
                    }
                    self0.setConnectEnabled(self0.authManager != null && self0.authManager.isAuthorized());
                    Toast.makeText(self0, self0.getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
                }
                return;
            case 1:
                MainActivity owner = activity;
                owner.stopService(new Intent(owner, DemoService.class));
                return;
            // This is the session timer. It reposts itself every second while isStart holds and
            // stops once isStart is cleared.
            case 2:
                MainActivity self = activity;
                if (self.isStart) {
                    int elapsed = (int) ((System.currentTimeMillis() - self.vpnStartTime) / 1000L);
                    // For example, elapsed = 3725 s gives 01:02:05. Hours are not wrapped, so
                    // 90000 s shows 25:00:00.
                    int hh = elapsed / 3600;
                    int mm = (elapsed / 60) % 60;
                    int ss = elapsed % 60;
                    self.updateVpnStatusUI(String.format("%02d:%02d:%02d", hh, mm, ss), self.currentSessionUsageMb);
                    self.timerHandler.postDelayed(this, 1000L);
                }
                return;
            case 3: {
                MainActivity activity0 = activity;
                activity0.initializeMainApp();
                return;
            }
            // This is the spinner. Each one-second 360° turn schedules the next through
            // withEndAction, and the chain ends once connecting stops or the button is gone.
            default:
                MainActivity activity0 = activity;
                if (activity0.isConnecting && activity0.btnStart != null) {
                    activity0.btnStart.animate()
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
