// Stand-in for AppCompat ActionMenuItemView's PopupCallback (library code that can't be had here): type only.
package app.menu;

public abstract class PopupCallback {
}
