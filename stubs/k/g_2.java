// Stand-in for AppCompat's ActionMenuPresenter.ActionMenuPopupCallback (library code that can't be had here): a = its presenter.
package k;

import app.menu.PopupCallback;

public class g_2 extends PopupCallback {
    public j_2 a;
}
