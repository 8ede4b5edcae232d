package e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

/**
 * Kind 2 is MainActivity's VPN-state receiver: it applies DemoService's com.vpn.connected,
 * com.vpn.usage, com.vpn.log and com.vpn.status broadcasts to the screen.
 */
public final class a0_2 extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;
    /** Session bytes already taken off the free allowance. */
    private long countedBytes;

    public a0_2(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity self = activity;
        switch (String.valueOf(intent.getAction())) {
            case "com.vpn.connected":
                self.stopConnectingAnimation();
                self.isStart = true;
                self.vpnStartTime = System.currentTimeMillis();
                self.currentSessionUsageMb = 0;
                countedBytes = 0;
                if (self.btnStart != null) {
                    self.btnStart.setEnabled(true);
                    self.btnStart.setText(R.string.btn_disconnect);
                    self.btnStart.setTextColor(Color.WHITE);
                }
                self.timerHandler.removeCallbacks(self.timerRunnable);
                self.timerHandler.post(self.timerRunnable);
                return;
            case "com.vpn.usage":
                long bytes = intent.getLongExtra("bytes", 0L);
                self.currentSessionUsageMb = bytes / (1024L * 1024L);
                // The bytes used since the last report come off the remaining free allowance.
                if (self.trafficManager != null && bytes > countedBytes) {
                    SharedPreferences prefs = self.trafficManager.prefs;
                    long left = prefs.getLong("total_traffic", 0L) - (bytes - countedBytes);
                    prefs.edit().putLong("total_traffic", Math.max(0L, left)).apply();
                }
                countedBytes = Math.max(countedBytes, bytes);
                return;
            default:
                if (self.tvLog != null) {
                    self.tvLog.setText(intent.getStringExtra("msg"));
                }
        }
    }
}
