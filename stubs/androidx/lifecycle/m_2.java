// Stand-in for AndroidX Lifecycle.Event (library code that can't be had here): only the constants the callers use.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
