package app.menu;

import k.v1;

/**
 * A popup menu that can be shown, dismissed and asked for its list view.
 */
public interface ShowableListMenu {
  void dismiss();

  v1 getListView();

  boolean isShowing();

  /**
   * Display the menu.
   */
  void show();
}
