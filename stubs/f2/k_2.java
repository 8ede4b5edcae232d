// Stand-in for Material's Snackbar (library code that can't be had here): compiles the callers; never reached at run time.
package f2;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;

public class k_2 {
    public static final int[] A = new int[] {android.R.attr.colorBackground, android.R.attr.textColor};

    public ViewGroup i;
    public f s;
    public AccessibilityManager z;

    public k_2(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentViewCallback) {
    }
}
