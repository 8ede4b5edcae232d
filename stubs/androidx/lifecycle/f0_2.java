// Stand-in for an AndroidX helper around AccessibilityManager.getRecommendedTimeoutMillis (library code that can't be had here): compiles the callers.
package androidx.lifecycle;

import android.view.accessibility.AccessibilityManager;

public class f0_2 {
    public static int c(AccessibilityManager manager) {
        return 0;
    }
}
