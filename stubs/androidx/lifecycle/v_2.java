// Stand-in for AndroidX LifecycleRegistry (library code that can't be had here): compiles the callers; no-op.
package androidx.lifecycle;

public class v_2 {
    public void e(m_2 event) {
    }
}
