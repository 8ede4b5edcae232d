/*
 * Runs the service's StartProxy call on a background thread with the stored fd, server and option
 * strings, logging before and after. StartProxy always receives the fixed values 1500 and 0 as its
 * third and fourth arguments.
 */
package app.region;

import android.util.Log;

import com.BralaTec.vpnProxyz.DemoService;

public final class ProxyStartRunnable implements Runnable {
    public final DemoService service;
    public final int fd;
    public final String server;
    public final String config;
    public final String option;
    public final String extraOption;

    public ProxyStartRunnable(DemoService service, int fd, String server, String config, String option, String extraOption) {
        this.service = service;
        this.fd = fd;
        this.server = server;
        this.config = config;
        this.option = option;
        this.extraOption = extraOption;
    }

    @Override
    public final void run() {
        Log.i("DemoService", "StartProxy (bg) fd=" + fd + " server=" + server);
        // The second log line is reached only once StartProxy returns.
        service.StartProxy(server, fd, 1500, 0, config, option, extraOption);
        Log.i("DemoService", "StartProxy returned");
    }
}
