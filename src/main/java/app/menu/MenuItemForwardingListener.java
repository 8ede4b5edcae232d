package app.menu;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

import app.menu.c_2;
import app.menu.k_2;
import app.menu.w_2;
import k.y1;

public final class MenuItemForwardingListener extends y1 {
    public final int mode;
    public final View view;

  public MenuItemForwardingListener(ActionMenuItemView view) {
      super(view);
      this.mode = 0;
      this.view = view;
  }

  public MenuItemForwardingListener(k.i_2 view, k.i_2 src) {
    super(src);
    this.mode = 1;
    this.view = view;
  }

    @Override
            public final ShowableListMenu b() {
                switch (mode) {
                    case 0: {
                        ActionMenuItemView actionView = (ActionMenuItemView) view;
                        c_2 itemData = actionView.m;
                        if (itemData != null) {
                            w_2 presenter = ((k.g_2) itemData).a.t;
                            if (presenter != null) {
                                return presenter.a();
                            }
                        }
                        return null;
                    }
                    default: {
                        w_2 presenter = ((k.i_2) this.view).d.s;
                        return presenter == null ? null : presenter.a();
                    }
                }
            }

            @Override
            public final boolean c() {
                switch (mode) {
          case 0: {
              ActionMenuItemView settingsButton = (ActionMenuItemView) this.view;
              k_2 showSettingsButton = settingsButton.k_3;
              if (!(showSettingsButton != null && showSettingsButton.b(settingsButton.h))) {
                return false;
              }
              ShowableListMenu b5 = b();
              if (b5 != null && b5.isShowing()) {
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
        if (presenter.u != null) {
          return false;
        }
          presenter.f();
        return true;
        default:
            return super.d();
    }
  }
}
