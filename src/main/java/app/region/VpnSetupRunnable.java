package app.region;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import androidx.emoji2.text.o_2;

import app.menu.AppMenu;
import app.menu.AppMenuItem;
import app.menu.MenuHost;
import app.menu.ShownMenu;

import com.BralaTec.vpnProxyz.DemoService;
import com.BralaTec.vpnProxyz.MainActivity;
import com.BralaTec.vpnProxyz.R;

/**
 * Kind 0 builds and establishes the tunnel, reports through one-element arrays and wakes the
 * waiter on lock. Other kinds close a shown menu and open an item's submenu.
 */
public final class VpnSetupRunnable implements Runnable {
    public final Object lock;
    public final Object established;
    public final Object errorHolder;
    public final Object service;

    /**
     * Fields are reused per kind: for kind 0 they are the service, a boolean[1], a Throwable[1]
     * and the monitor.
     */
    public VpnSetupRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.service = obj;
        this.established = obj2;
        this.errorHolder = obj3;
        this.lock = obj4;
    }
    public final int kind;


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    VpnService.Builder builder = ((DemoService) this.service).new Builder();
                    builder.addAddress("10.179.21.5", 24);
                    builder.addRoute("0.0.0.0", 0);
                    builder.addDnsServer("114.114.114.114");
                    builder.setMtu(1500);
                    try {
                        String packageName = ((DemoService) this.service).getPackageName();
                        // Keeps this app's own traffic out of the tunnel. A failure here is only
                        // logged, and setup continues.
                        builder.addDisallowedApplication(packageName);
                        Log.i("DemoService", "global mode: addDisallowedApplication(self) = " + packageName);
                    } catch (Throwable th) {
                        Log.w("DemoService", "addDisallowedApplication failed: " + th.getMessage());
                    }
                    Intent intent = new Intent();
                    intent.setClassName((DemoService) this.service, MainActivity.class.getName());
                    intent.setFlags(268435456);
                    builder.setConfigureIntent(PendingIntent.getActivity((DemoService) this.service, 0, intent, 201326592));
                    DemoService demoService = (DemoService) this.service;
                    // establish() may return null; the getFd call below then throws, and the error
                    // is recorded.
                    demoService.vpnInterface = builder.setSession(demoService.getString(R.string.app_name)).establish();
                    Log.i("DemoService", "VPN established, fd=" + ((DemoService) this.service).vpnInterface.getFd());
                    ((boolean[]) this.established)[0] = true;
                } catch (Throwable th2) {
                    Log.e("DemoService", "setupVPNInternal exception", th2);
                    ((Throwable[]) this.errorHolder)[0] = th2;
                } finally {
                    // Wake the thread waiting for the setup result
                    synchronized (this.lock) {
                        // Runs on success and on failure alike.
                        this.lock.notifyAll();
                    }
                }
                break;
            default:
                AppMenu menu = (AppMenu) ((o_2) this.service).b;
                AppMenuItem item = (AppMenuItem) this.errorHolder;
                ShownMenu presenter = (ShownMenu) this.established;
                if (presenter != null) {
                    // suppressClose is raised only around the close call and cleared right after.
                    menu.suppressClose = true;
                    presenter.menu.close(false);
                    menu.suppressClose = false;
                }
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuHost) this.lock).performItemAction(item, null, 4);
                    break;
                }
                break;
        }
    }
}
