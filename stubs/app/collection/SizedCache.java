// Stand-in for AndroidX LruCache (library code that can't be had here): hands on to android.util.LruCache.
package app.collection;

import android.graphics.Typeface;
import android.util.LruCache;

public class SizedCache extends LruCache<String, Typeface> {
    public SizedCache(int maxSize) {
        super(maxSize);
    }
}
