// Stand-in for AndroidX FontProvider.getFontFamilyResult (library code that can't be had here): compiles the callers; never reached at run time.
package app.font;

import android.content.Context;
import android.content.pm.PackageManager;

import app.common.FontFamilyResult;
import app.query.FontQuery;

public class FontFetcher {
    public static FontFamilyResult fetchFonts(Context context, FontQuery request) throws PackageManager.NameNotFoundException {
        return null;
    }
}
