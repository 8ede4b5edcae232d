// Stand-in for an obfuscated AndroidX Activity class (library code that can't be had here): compiles the callers; no-op.
package androidx.activity;

public class p_2 {
    public void b() {
    }
}
