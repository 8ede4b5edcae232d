// Stand-in for AppCompat's ForwardingListener (library code that can't be had here): compiles the subclass; never reached at run time.
package k;

import android.view.View;

import app.menu.ShowableListMenu;

public abstract class y1 {
    public y1(View src) {
    }

    public abstract ShowableListMenu b();

    public abstract boolean c();

    public boolean d() {
        return false;
    }
}
