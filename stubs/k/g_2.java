// Stand-in for AppCompat's ActionMenuPresenter.ActionMenuPopupCallback (library code that can't be had here): a = its presenter.
package k;

import app.menu.c_2;

public class g_2 extends c_2 {
    public j_2 a;
}
