// Stand-in for AndroidX FontsContractCompat.FontInfo (library code that can't be had here): only the fields the callers read.
package app.font;

import android.net.Uri;

public class FontInfo {
    public int resultCode;
    public Uri uri;
}
