// Stand-in for AppCompat's ActionMenuItemView (library code that can't be had here): compiles the callers; never reached at run time.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.menu.AppMenuItem;
import app.menu.PopupCallback;
import app.menu.ItemInvoker;

public class ActionMenuItemView extends TextView {
    public AppMenuItem h;
    public ItemInvoker k_3;
    public PopupCallback m;

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
