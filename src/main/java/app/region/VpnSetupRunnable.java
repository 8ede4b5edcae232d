/*
 * Runnable with two jobs picked by kind. Kind 0 builds and establishes the VPN interface for the
 * service. It reports the outcome through one-element arrays for success and error, then wakes any
 * thread waiting on the shared lock. Any other kind closes a shown menu presenter if one is
 * present, then performs an action on the item when it is enabled and has a submenu.
 */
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

public final class VpnSetupRunnable implements Runnable {
    /**
     * The four Object fields change meaning with kind. For kind 0 they are the lock, a boolean[1],
     * a Throwable[1] and the DemoService. Otherwise they are a MenuHost, a ShownMenu, an
     * AppMenuItem and an o_2 holder.
     */
    public final Object lock;
    public final Object established;
    public final Object errorHolder;
    public final Object service;

    public VpnSetupRunnable(Object service, Object established, Object errorHolder, Object lock, int kind) {
        this.kind = kind;
        this.service = service;
        this.established = established;
        this.errorHolder = errorHolder;
        this.lock = lock;
    }
    public final int kind;


    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    DemoService demoService = (DemoService) this.service;
                    VpnService.Builder builder = demoService.new Builder();
                    builder.addAddress("10.179.21.5", 24);
                    builder.addRoute("0.0.0.0", 0);
                    builder.addDnsServer("114.114.114.114");
                    builder.setMtu(1500);
                    // Excluding the app's own package keeps its traffic outside the VPN. If this
                    // step fails, the failure is logged and setup continues with the app included.
                    try {
                        String packageName = demoService.getPackageName();
                        builder.addDisallowedApplication(packageName);
                        Log.i("DemoService", "global mode: addDisallowedApplication(self) = " + packageName);
                    } catch (Throwable t) {
                        Log.w("DemoService", "addDisallowedApplication failed: " + t.getMessage());
                    }
                    Intent intent = new Intent();
                    // The configure intent reopens MainActivity. NEW_TASK is needed because the
                    // start comes from a service context, not an activity.
                    intent.setClassName(demoService, MainActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setConfigureIntent(PendingIntent.getActivity(demoService, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    // establish returns null when the app has not been prepared for VPN use. The
                    // getFd call below then throws, and the catch records that as the error.
                    demoService.vpnInterface = builder.setSession(demoService.getString(R.string.app_name)).establish();
                    Log.i("DemoService", "VPN established, fd=" + demoService.vpnInterface.getFd());
                    ((boolean[]) this.established)[0] = true;
                } catch (Throwable t) {
                    Log.e("DemoService", "setupVPNInternal exception", t);
                    ((Throwable[]) this.errorHolder)[0] = t;
                } finally {
                    // Wake the thread waiting for the setup result
                    synchronized (this.lock) {
                        // notifyAll runs in finally, so the waiter wakes after both success and
                        // error. Both arrays are written before the notify, so the waiter must
                        // read them to learn the outcome.
                        this.lock.notifyAll();
                    }
                }
                break;
            default:
                AppMenu menu = (AppMenu) ((o_2) this.service).b;
                AppMenuItem item = (AppMenuItem) this.errorHolder;
                ShownMenu presenter = (ShownMenu) this.established;
                // suppressClose is true only while the presenter's menu closes and is cleared
                // right after.
                if (presenter != null) {
                    menu.suppressClose = true;
                    presenter.menu.close(false);
                    menu.suppressClose = false;
                }
                // Items that are disabled or have no submenu are left alone. The null and 4 are
                // passed unchanged to performItemAction.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuHost) this.lock).performItemAction(item, null, 4);
                    break;
                }
                break;
        }
    }
}
