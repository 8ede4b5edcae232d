// Stand-in for an obfuscated AndroidX class the app reuses as its region result (library code that can't be had here): b = region, c = IP or null.
package androidx.emoji2.text;

import app.font.FontLoadResult;

public class s_2 {
    public final Object b;
    public final Object c;

    public s_2(Object b, int kind, Object c) {
        this.b = b;
        this.c = c;
    }

    public void D(FontLoadResult result) {
    }
}
