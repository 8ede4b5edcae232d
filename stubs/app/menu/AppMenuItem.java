// Stand-in for AppCompat's MenuItemImpl (library code that can't be had here): the two queries the callers use.
package app.menu;

public interface AppMenuItem {
    boolean isEnabled();

    boolean hasSubMenu();
}
