/*
 * Robolectric shadow for VpnService.Builder. Each add method appends a readable line to the static
 * settings list and returns the real builder, so chained calls keep working. establish opens a
 * read-write descriptor on a new temporary file and keeps that file in tunnel. Both statics are
 * shared by every builder and every test in the JVM, and nothing here clears them, so settings
 * grows until a caller empties it and tunnel holds the file from the latest establish.
 */
package com.BralaTec.vpnProxyz;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's tunnel, which the host can't give under Robolectric: records the settings the service
 * asks for and hands back a real descriptor on a file that stands for the tunnel.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /**
     * Entries take forms such as "route <address>/<prefix>" or "dns <address>", in the order the
     * service made the calls.
     */
    public static final List<String> settings = new ArrayList<>();
    public static File tunnel;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        settings.add("address " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        settings.add("route " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        settings.add("dns " + address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        settings.add("disallowed " + packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Each call creates a new file and overwrites tunnel. deleteOnExit removes the files only
        // when the JVM ends.
        tunnel = File.createTempFile("tun", ".bin");
        tunnel.deleteOnExit();
        // The descriptor is opened read-write, so the service can both read bytes placed in the
        // file and write its own.
        return ParcelFileDescriptor.open(tunnel, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
