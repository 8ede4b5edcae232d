/*
 * Applies DemoService's broadcasts to MainActivity's fields and views. Connected resets the
 * session counters and restarts the screen timer. Usage turns the core's running byte total into
 * whole megabytes and charges only the growth since the last report against the saved
 * total_traffic allowance, with a floor of 0. Any other action, including log and status, shows
 * its "msg" extra in the log view.
 */
package com.BralaTec.vpnProxyz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * MainActivity's VPN-state receiver: it applies DemoService's com.vpn.connected,
 * com.vpn.usage, com.vpn.log and com.vpn.status broadcasts to the screen.
 */
public final class VpnStateReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    /** Session bytes already taken off the free allowance. */
    private long countedBytes;

    public VpnStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", which falls through to the default
        // branch instead of throwing.
        switch (String.valueOf(intent.getAction())) {
            case "com.vpn.connected":
                activity.stopConnectingAnimation();
                activity.isStart = true;
                activity.vpnStartTime = System.currentTimeMillis();
                activity.currentSessionUsageMb = 0;
                // Reset together with the session, so all bytes in the next usage report are
                // charged.
                countedBytes = 0;
                if (activity.btnStart != null) {
                    activity.btnStart.setEnabled(true);
                    activity.btnStart.setText(R.string.btn_disconnect);
                    activity.btnStart.setTextColor(Color.WHITE);
                }
                // Removing the callback first keeps a repeated connected broadcast from running
                // two timer loops.
                activity.timerHandler.removeCallbacks(activity.timerRunnable);
                activity.timerHandler.post(activity.timerRunnable);
                return;
            case "com.vpn.usage":
                long bytes = intent.getLongExtra("bytes", 0L);
                // Integer division rounds down: 3,500,000 bytes shows as 3 MB.
                activity.currentSessionUsageMb = bytes / (1024L * 1024L);
                // The bytes used since the last report come off the remaining free allowance.
                if (activity.trafficManager != null && bytes > countedBytes) {
                    SharedPreferences prefs = activity.trafficManager.prefs;
                    // Only the increase is charged: with countedBytes at 1 MiB and bytes at 3 MiB,
                    // 2 MiB comes off the allowance.
                    long left = prefs.getLong("total_traffic", 0L) - (bytes - countedBytes);
                    prefs.edit().putLong("total_traffic", Math.max(0L, left)).apply();
                }
                // The high-water mark never goes down, so a smaller total arriving later is not
                // charged again when the count climbs back.
                countedBytes = Math.max(countedBytes, bytes);
                return;
            default:
                // This branch handles com.vpn.log, com.vpn.status and any other action this
                // receiver gets.
                if (activity.tvLog != null) {
                    activity.tvLog.setText(intent.getStringExtra("msg"));
                }
        }
    }
}
