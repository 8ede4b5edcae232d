// Stand-in for AndroidX FontsContractCompat.FontFamilyResult (library code that can't be had here): payload = FontEntry[], status = result status.
package app.common;

public class FontFamilyResult {
    public Object payload;
    public int status;
}
