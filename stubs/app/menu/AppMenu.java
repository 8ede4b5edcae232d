// Stand-in for AppCompat's CascadingMenuPopup (library code that can't be had here): only the flag the callers write.
package app.menu;

public class AppMenu {
    public boolean suppressClose;
}
