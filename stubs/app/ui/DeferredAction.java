// Stand-in for an obfuscated library class with a deferred action (library code that can't be had here): no-op.
package app.ui;

public class DeferredAction {
    public static void runDeferred(DeferredAction item) {
    }
}
