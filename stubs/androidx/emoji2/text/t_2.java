// Stand-in for AndroidX EmojiCompat's FontRequestMetadataLoader (library code that can't be had here): compiles the callers; never reached at run time.
package androidx.emoji2.text;

import android.content.Context;

import app.dispatch.FontLoadCallback;
import app.font.FontInfo;

public class t_2 {
    public Context a;
    public final Object d = new Object();
    public FontLoadCallback h;

    public FontInfo c() {
        return null;
    }

    public void a() {
    }
}
