// Stand-in for AppCompat's ContextThemeWrapper (library code that can't be had here): hands on to android.view.ContextThemeWrapper; a = the theme id.
package i;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class e_2 extends ContextThemeWrapper {
    public final int a;

    public e_2(Context base, int themeResId) {
        super(base, themeResId);
        this.a = themeResId;
    }
}
