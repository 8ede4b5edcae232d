// Stand-in for the native proxy core behind DemoService.StartProxy (a native library that can't be
// had here). It checks the server address, then reads the packets that reach the tunnel descriptor
// and counts their bytes until stop() is called. Forwarding to the server is the real core's part.
package proxycore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public final class ProxyCore {
    private static final AtomicLong BYTES = new AtomicLong();
    private static volatile boolean stopped;

    private ProxyCore() {
    }

    /** Runs until stop(); returns 0, or -1 for a server that isn't "host:port", -2 for an unreadable fd. */
    public static int run(String server, int fd, int mtu, int logLevel, String config, String option,
                          String extraOption) {
        int colon = server == null ? -1 : server.lastIndexOf(':');
        if (colon <= 0 || !server.substring(colon + 1).matches("\\d{1,5}")) return -1;
        BYTES.set(0);
        stopped = false;
        // The descriptor is opened again by its number (Linux /proc), as a native core would use it.
        try (InputStream tunnel = new FileInputStream("/proc/self/fd/" + fd)) {
            byte[] packet = new byte[Math.max(mtu, 1)];
            while (!stopped) {
                int n = tunnel.read(packet);
                if (n > 0) {
                    BYTES.addAndGet(n);
                } else {
                    Thread.sleep(50L);
                }
            }
            return 0;
        } catch (IOException e) {
            return -2;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    public static void stop() {
        stopped = true;
    }

    /** Bytes that passed through the tunnel since the last run started. */
    public static long bytes() {
        return BYTES.get();
    }
}
