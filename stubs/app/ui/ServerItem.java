// Stand-in for an obfuscated library class with a deferred action (library code that can't be had here): no-op.
package app.ui;

public class ServerItem {
    public static void runDeferred(ServerItem item) {
    }
}
