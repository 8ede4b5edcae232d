// Stand-in for AppCompat MenuBuilder.ItemInvoker (library code that can't be had here): the one method the callers use.
package app.menu;

public interface ItemInvoker {
    boolean b(AppMenuItem item);
}
