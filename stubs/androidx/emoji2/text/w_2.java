// Stand-in for AndroidX EmojiCompat's MetadataRepo and Material's SnackbarManager, which share this obfuscated name (library code that can't be had here): compiles the callers.
package androidx.emoji2.text;

import android.graphics.Typeface;

import f2.f;
import f2.m_2;

public class w_2 {
    public final Object a = new Object();
    public Object b;
    public Object c;
    public Object d;

    public w_2(Typeface typeface, Object metadata) {
    }

    public static w_2 h() {
        return null;
    }

    public boolean i(f callback) {
        return false;
    }

    public boolean e(m_2 record, int event) {
        return false;
    }

    public void m() {
    }

    public void l(m_2 record) {
    }
}
