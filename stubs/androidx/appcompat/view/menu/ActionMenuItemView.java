// Stand-in for AppCompat's ActionMenuItemView (library code that can't be had here): compiles the callers; never reached at run time.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.menu.AppMenuItem;
import app.menu.c_2;
import app.menu.k_2;

public class ActionMenuItemView extends TextView {
    public AppMenuItem h;
    public k_2 k_3;
    public c_2 m;

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
