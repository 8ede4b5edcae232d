/*
 * A ResultTask whose opcode picks one of three jobs: loading the server list, re-checking a saved
 * activation code, or resolving the client's region before a connect. compute does the blocking
 * work and returns a list, an AuthResult or a Region; onResult branches on the same opcode, casts
 * that value back and updates MainActivity. The payload is the activity for jobs 0 and 1 and the
 * MainButtonListener that started the connect for any other opcode.
 */
package app.region;

import android.util.Log;
import android.widget.Toast;

import com.BralaTec.vpnProxyz.ConfigManager;
import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;
import com.BralaTec.vpnProxyz.ServerNode;

import java.util.List;

public final class BackgroundTask extends ResultTask {

    /**
     * Must agree with the payload type: 0 and 1 expect a MainActivity, and any other value expects
     * a MainButtonListener, or the casts fail.
     */
    public final int kind;
    public final Object payload;

    public BackgroundTask(int opcode, Object data) {
        this.kind = opcode;
        this.payload = data;
    }

    @Override
    public final Object compute() {
        switch (kind) {
            case 0: {
                try {
                    ConfigManager cm = new ConfigManager((MainActivity) payload);
                    List<ServerNode> cloudServerList = cm.fetchServerList();
                    // A null or empty fetched list falls back to the saved list, and whatever that
                    // yields is checked again in onResult.
                    if (cloudServerList != null && !cloudServerList.isEmpty()) {
                        return cloudServerList;
                    }
                    return cm.getSavedServerList();
                } catch (Throwable t) {
                    android.util.Log.e("MainActivity", "loadServerList failed", t);
                    return null;
                }
            }
            case 1: {
                MainActivity activity = (MainActivity) payload;
                AuthManager am = activity.authManager;
                String saved = am.prefs.getString("code", null);
                // With no stored code the server is not contacted and the result is a
                // NOT_ACTIVATED failure.
                if (saved == null || saved.isEmpty()) {
                    return new AuthResult(false, "NOT_ACTIVATED", 0L, false);
                }
                return am.requestVerify("/api/v1/verify", saved, false);
            }
            default: {
                MainButtonListener buttonListener = (MainButtonListener) payload;
                MainActivity activity = buttonListener.activity;
                Region region;
                // Locking on the class makes the cache read, the detection and the cache write one
                // step, so overlapping connect taps wait instead of probing together. For example,
                // a check at t and another at t+9 minutes reuse currentRegion, and at t+11 minutes
                // the probes run again.
                synchronized (IpRegionChecker.class) {
                    // reuse the last result for 10 minutes
                    if (IpRegionChecker.lastCheckTime > 0L
                            && System.currentTimeMillis() - IpRegionChecker.lastCheckTime < 600000L) {
                        region = IpRegionChecker.currentRegion;
                    } else {
                        androidx.emoji2.text.s_2 detected = IpRegionChecker.detectRegion();
                        region = (Region) detected.b;
                        Log.d("IpRegionChecker", "geo detected region=" + detected.b + ", ip=" + detected.c);
                        // A mainland result becomes OTHER only when the parsed IP matches the
                        // allowed public IP list; without a parsed IP there is nothing to match,
                        // so the block stays.
                        if (region == Region.MAINLAND_CHINA) {
                            String ip = (String) detected.c;
                            if (ip == null) {
                                Log.w("IpRegionChecker",
                                        "mainland detected but no IP parsed; cannot match AllowedPublicIP -> block");
                            } else if (IpRegionChecker.isIpAllowed(activity, ip)) {
                                Log.d("IpRegionChecker",
                                        "IP " + detected.c + " in AllowedPublicIP -> bypass mainland restriction");
                                region = Region.OTHER;
                            } else {
                                Log.d("IpRegionChecker", "IP " + detected.c + " NOT in AllowedPublicIP -> block");
                            }
                        }
                        // The region is cached after the allow-list override, so a reuse inside
                        // the window also skips the list lookup.
                        IpRegionChecker.currentRegion = region;
                        IpRegionChecker.lastCheckTime = System.currentTimeMillis();
                    }
                }
                return region;
            }
        }
    }

    @Override
    public final void onResult(Object res) {
        switch (kind) {
            case 0: {
                List<ServerNode> nodes = (List<ServerNode>) res;
                MainActivity activity = (MainActivity) payload;
                // On failure the existing serverNodes stay untouched and only the title shows the
                // error.
                if (nodes == null || nodes.isEmpty()) {
                    if (activity.tvServerTitle != null) {
                        activity.tvServerTitle.setText(R.string.server_load_failed);
                    }
                } else {
                    activity.serverNodes.clear();
                    activity.serverNodes.addAll(nodes);
                    activity.renderServerList();
                }
                return;
            }
            case 1: {
                AuthResult result = (AuthResult) res;
                MainActivity activity = (MainActivity) payload;
                activity.handleVerifyResult(result, false);
                return;
            }
            default: {
                Region region = (Region) res;
                MainButtonListener buttonListener = (MainButtonListener) payload;
                // Only MAINLAND_CHINA blocks: it resets the button to the authorized state, while
                // any other region, UNKNOWN included, goes on to startVPN.
                if (region == Region.MAINLAND_CHINA) {
                    MainActivity activity = buttonListener.activity;
                    activity.isRegionBlocked = true;
                    Toast.makeText(activity, activity.getString(R.string.region_blocked), Toast.LENGTH_LONG).show();
                    activity.setConnectEnabled(activity.authManager != null && activity.authManager.isAuthorized());
                } else {
                    MainActivity activity = buttonListener.activity;
                    activity.isRegionBlocked = false;
                    activity.startVPN();
                    activity.startConnectingAnimation();
                }
                return;
            }
        }
    }
}
