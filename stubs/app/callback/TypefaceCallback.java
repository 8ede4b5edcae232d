// Stand-in for AndroidX ResourcesCompat.FontCallback (library code that can't be had here): the one method the callers use.
package app.callback;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypefaceRetrieved(Typeface typeface);
}
