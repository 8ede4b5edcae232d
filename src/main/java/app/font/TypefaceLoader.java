/*
 * Loads typefaces for a query string and caches each successful one in a 16-entry LRU cache keyed
 * by that string. loadTypeface checks the cache first, then fetches the font family and reduces
 * its status and per-font codes to one result code. It builds a Typeface only when that code is 0.
 * The shared lock and pendingRequests map let callbacks group listeners per key, and the executor
 * runs loads one at a time.
 */
package app.font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.ArrayMap;
import android.util.LruCache;

import app.common.FontFamilyResult;
import app.query.FontQuery;
import app.typeface.TypefaceFactory;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
    public static final Object lock = new Object();
    public static final ArrayMap<String, Object> pendingRequests = new ArrayMap<>();
    public static final LruCache<String, Typeface> typefaceCache;
    public static final ThreadPoolExecutor executor;

    static {
        FontThreadFactory threadFactory = new FontThreadFactory();
        // With zero core threads, a maximum of one and an unbounded queue, at most one load runs
        // at a time and the rest wait in the queue. The thread stops after 10 seconds idle.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        typefaceCache = new LruCache<>(16);
    }

    public static FontLoadResult loadTypeface(String query, Context context, FontQuery request, int style) {
        Typeface typeface = typefaceCache.get(query);
        if (typeface != null) {
            return new FontLoadResult(typeface);
        }
        FontFamilyResult family;
        try {
            // A missing font provider package maps to result -1.
            family = FontFetcher.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontLoadResult(-1);
        }
        FontEntry[] font = (FontEntry[]) family.payload;
        int status = family.status;
        // resultCode starts at 1, and that value stays when status is 0 but the font list is null
        // or empty.
        int resultCode = 1;
        // Example: with status 0, per-font codes [0, 2] give 2, [0, -5] give -3 and [0, 0] give 0.
        // Status 1 gives -2, and any other status gives -3.
        if (status == 0) {
            if (font != null && font.length != 0) {
                resultCode = 0;
                for (FontEntry entry : font) {
                    int fontResult = entry.resultCode;
                    if (fontResult != 0) {
                        // The first font with a result decides; negative results become -3
                        resultCode = fontResult < 0 ? -3 : fontResult;
                        break;
                    }
                }
            }
        } else if (status == 1) {
            resultCode = -2;
        } else {
            resultCode = -3;
        }
        if (resultCode != 0) {
            return new FontLoadResult(resultCode);
        }
        // Only a fully successful fetch reaches this point. A null Typeface from the factory
        // becomes -3 and is not cached.
        Typeface created = TypefaceFactory.impl.createTypeface(context, font, style);
        if (created != null) {
            typefaceCache.put(query, created);
            return new FontLoadResult(created);
        }
        return new FontLoadResult(-3);
    }
}
