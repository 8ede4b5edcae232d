// Stand-in for AppCompat's MenuBuilder (library code that can't be had here): compiles the callers; no-op.
package app.menu;

public class MenuHost {
    public void close(boolean closeAllMenus) {
    }

    public boolean performItemAction(AppMenuItem item, Object presenter, int flags) {
        return false;
    }
}
