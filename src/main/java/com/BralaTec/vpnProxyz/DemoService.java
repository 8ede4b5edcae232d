/*
 * Runs the VPN session as a foreground service that reports to the app through package-scoped
 * broadcasts. Each start records the requested server id and marks the service running. It then
 * starts a thread named vpn-start, while startTunnel does the blocking work off the main thread.
 * The tunnel itself is built by a task posted back to the main thread, and the proxy core runs on
 * its own "proxy" thread. The volatile running flag and vpnInterface are the state these threads
 * share. onDestroy clears the flag and closes the tunnel, and that ends both the usage loop and
 * the session.
 */
package com.BralaTec.vpnProxyz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.dispatch.ActionRunner;
import app.dispatch.SystemUtils;
import app.region.ProxyStartRunnable;
import app.region.VpnSetupRunnable;

import java.util.List;

import proxycore.ProxyCore;

/**
 * The VPN service. Started with extra_user_id (optional) and extra_server_id (-1 = auto), it builds
 * the tunnel, runs the proxy core over it and reports to MainActivity through com.vpn.status,
 * com.vpn.log, com.vpn.connected and com.vpn.usage. It stops on com.vpn.stop or stopService.
 */
public class DemoService extends VpnService {
    private static final String TAG = "DemoService";
    private static final String CHANNEL_ID = "vpn";

    /**
     * startTunnel reads this descriptor's fd for the proxy once setup reports success; onDestroy
     * closes it and sets it to null.
     */
    public ParcelFileDescriptor vpnInterface;
    /**
     * -1 means auto: pickNode then falls back to the first saved node.
     */
    private int serverId = -1;
    /**
     * Volatile because the main thread writes it in onStartCommand and onDestroy, while the
     * vpn-start and proxy threads read it.
     */
    public volatile boolean running;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stopSelf leads to onDestroy, where the whole teardown happens.
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Not exported, so only broadcasts sent from inside this app can stop the service;
        // onDestroy unregisters it.
        registerReceiver(stopReceiver, new IntentFilter("com.vpn.stop"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no user id and the auto server.
        String userId = intent == null ? null : intent.getStringExtra("extra_user_id");
        serverId = intent == null ? -1 : intent.getIntExtra("extra_server_id", -1);
        // Set before the worker thread starts, so its usage loop sees true from the start.
        running = true;
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.circle_button_bg)
                .build());
        // startTunnel blocks until a task posted to the main thread has run, so the session work
        // must not run on the main thread.
        new Thread(new ActionRunner(userId, 6, this), "vpn-start").start();
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    /**
     * Runs off the main thread: picks the node, has the main thread build the tunnel (VpnSetupRunnable
     * kind 0) while this thread waits on the lock, starts the proxy and then reports usage each second.
     */
    public static void startTunnel(DemoService service, String userId) throws InterruptedException {
        // Only the saved list is read here; no network request is made.
        ServerNode node = service.pickNode();
        if (node == null) {
            service.report("com.vpn.status", "No server available");
            return;
        }
        service.report("com.vpn.log", "Connecting to " + node.displayName());
        // The one-element arrays let the posted setup task pass back success or an error.
        Object lock = new Object();
        boolean[] established = new boolean[1];
        Throwable[] error = new Throwable[1];
        // The lock is taken before posting, so a notify from the setup task can't slip in before
        // wait releases the lock. The loop also covers spurious wakeups.
        synchronized (lock) {
            service.mainHandler.post(new VpnSetupRunnable(service, established, error, lock, 0));
            while (!established[0] && error[0] == null) {
                lock.wait();
            }
        }
        // A setup error ends the attempt before the proxy is started.
        if (error[0] != null) {
            service.report("com.vpn.status", "VPN setup failed: " + error[0]);
            return;
        }
        // A null user id is passed as "" to the proxy.
        new Thread(new ProxyStartRunnable(service, service.vpnInterface.getFd(), node.server, node.config,
                userId == null ? "" : userId, ""), "proxy").start();
        // Connected is announced as soon as the proxy thread is started; it does not wait for the
        // core to confirm.
        service.report("com.vpn.connected", node.displayName());
        while (service.running) {
            Thread.sleep(1000L);
            // This second check stops one extra usage report after onDestroy has cleared running
            // during the sleep.
            if (!service.running) break;
            // ProxyCore.bytes() is a running total; VpnStateReceiver charges only the growth since
            // its last report.
            service.sendBroadcast(new Intent("com.vpn.usage").setPackage(service.getPackageName())
                    .putExtra("bytes", ProxyCore.bytes()));
        }
    }

    /** The saved node with the requested id; for auto or an unknown id, the first saved node. */
    private ServerNode pickNode() {
        List<ServerNode> nodes = new ConfigManager(this).getSavedServerList();
        // An empty saved list gives null, which startTunnel reports as "No server available".
        if (nodes.isEmpty()) return null;
        for (ServerNode node : nodes) {
            if (node.id == serverId) return node;
        }
        // This fallback covers both -1 (auto) and an id that is not in the saved list.
        return nodes.get(0);
    }

    /** Binding to the proxy core; runs until the core is stopped and reports a failure. */
    public int StartProxy(String server, int fd, int mtu, int logLevel, String config, String option,
                          String extraOption) {
        // Blocks until the core stops.
        int result = ProxyCore.run(server, fd, mtu, logLevel, config, option, extraOption);
        // A non-zero result after onDestroy has cleared running is a deliberate stop, so it is not
        // reported as a failure.
        if (result != 0 && running) {
            report("com.vpn.status", "Proxy failed (" + result + ")");
        }
        return result;
    }

    private void report(String action, String message) {
        Log.i(TAG, action + ": " + message);
        // setPackage keeps delivery inside this app; VpnStateReceiver shows the "msg" extra for
        // log and status actions.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("msg", message));
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the usage loop and StartProxy treat the core stop that follows as
        // intended.
        running = false;
        ProxyCore.stop();
        try {
            if (vpnInterface != null) vpnInterface.close();
        } catch (Exception e) {
            Log.w(TAG, "close tunnel failed: " + e.getMessage());
        }
        // Cleared so that nothing reuses the closed descriptor.
        vpnInterface = null;
        unregisterReceiver(stopReceiver);
        SystemUtils.stopServiceForeground(this);
        super.onDestroy();
    }
}
