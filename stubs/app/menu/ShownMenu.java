// Stand-in for AppCompat CascadingMenuPopup's CascadingMenuInfo (library code that can't be had here): menu = the shown menu.
package app.menu;

public class ShownMenu {
    public MenuHost menu;
}
