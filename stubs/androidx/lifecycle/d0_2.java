// Stand-in for AndroidX ProcessLifecycleOwner's pause/stop state (library code that can't be had here): compiles the callers.
package androidx.lifecycle;

public class d0_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public v_2 f;
}
