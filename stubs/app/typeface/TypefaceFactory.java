// Stand-in for AndroidX TypefaceCompat's impl (library code that can't be had here): creates no typeface.
package app.typeface;

import android.content.Context;
import android.graphics.Typeface;

import app.font.FontEntry;
import app.font.FontInfo;

public class TypefaceFactory {
    public static final Impl impl = new Impl();

    public static class Impl {
        public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
            return null;
        }

        public Typeface createTypeface(Context context, FontEntry[] fonts, int style) {
            return null;
        }
    }
}
