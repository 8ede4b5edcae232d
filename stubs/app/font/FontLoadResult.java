// Stand-in for AndroidX FontRequestWorker's TypefaceResult (library code that can't be had here): compiles the callers; keeps nothing.
package app.font;

import android.graphics.Typeface;

public class FontLoadResult {
    public FontLoadResult(int result) {
    }

    public FontLoadResult(Typeface typeface) {
    }
}
