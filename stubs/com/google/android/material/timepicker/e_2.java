// Stand-in for an obfuscated Material time-picker class (library code that can't be had here): compiles the callers; no-op.
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
