/*
 * Subclass of y1 whose three overrides switch on a mode fixed by the constructor: mode 0 wraps an
 * ActionMenuItemView, and mode 1 wraps a k.i_2 while handing a separate source view to the
 * superclass. b() follows fields from the stored view to a MenuPopupHelper and returns its
 * ShowableListMenu, or null when any link is missing. c() in mode 0 calls b() to check whether the
 * popup ended up showing.
 */
package app.menu;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import k.y1;

public final class MenuItemForwardingListener extends y1 {
    public final int mode;
    public final View view;

  public MenuItemForwardingListener(ActionMenuItemView view) {
      super(view);
      this.mode = 0;
      this.view = view;
  }

  /**
   * In mode 1 the superclass receives src, while b, c and d read fields only from the stored view.
   */
  public MenuItemForwardingListener(k.i_2 view, k.i_2 src) {
    super(src);
    this.mode = 1;
    this.view = view;
  }

    @Override
            public final ShowableListMenu b() {
                // Mode 0 returns null when either the callback or its helper is missing, so
                // callers must expect null.
                switch (mode) {
                    case 0: {
                        ActionMenuItemView actionView = (ActionMenuItemView) view;
                        PopupCallback popupCallback = actionView.m;
                        if (popupCallback != null) {
                            MenuPopupHelper presenter = ((k.g_2) popupCallback).a.t;
                            if (presenter != null) {
                                return presenter.a();
                            }
                        }
                        return null;
                    }
                    default: {
                        MenuPopupHelper presenter = ((k.i_2) this.view).d.s;
                        return presenter == null ? null : presenter.a();
                    }
                }
            }

            @Override
            public final boolean c() {
                switch (mode) {
          case 0: {
              ActionMenuItemView actionView = (ActionMenuItemView) this.view;
              ItemInvoker itemInvoker = actionView.k_3;
              // Returns false before touching the popup when there is no invoker or its b call on
              // the item returns false.
              if (!(itemInvoker != null && itemInvoker.b(actionView.h))) {
                return false;
              }
              // Reports true only when b() then yields a popup that is showing.
              ShowableListMenu popup = b();
              if (popup != null && popup.isShowing()) {
                return true;
              }

              return false;
            }
            default: {
              ((k.i_2) this.view).d.l();
              return true;
            }
        }
    }

  @Override
  public boolean d() {
    switch (this.mode) {
      case 1:
        k.j_2 presenter = ((k.i_2) this.view).d;
        // Mode 1 returns false without calling f when u is already set.
        if (presenter.u != null) {
          return false;
        }
          presenter.f();
        return true;
        // Mode 0 keeps the superclass result.
        default:
            return super.d();
    }
  }
}
