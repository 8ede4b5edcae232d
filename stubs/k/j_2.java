// Stand-in for AppCompat's ActionMenuPresenter (library code that can't be had here): s = overflow popup, t = action-button popup, u = posted open runnable.
package k;

import app.menu.MenuPopupHelper;

public class j_2 {
    public MenuPopupHelper s;
    public MenuPopupHelper t;
    public Object u;

    public boolean l() {
        return false;
    }

    public boolean f() {
        return false;
    }
}
