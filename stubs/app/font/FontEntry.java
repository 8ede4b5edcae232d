// Stand-in for AndroidX FontsContractCompat.FontInfo as seen by the typeface loader (library code that can't be had here): only the field the callers read.
package app.font;

public class FontEntry {
    public int resultCode;
}
