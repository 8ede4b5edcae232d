// Stand-in for AppCompat MenuBuilder.ItemInvoker (library code that can't be had here): the one method the callers use.
package app.menu;

public interface k_2 {
    boolean b(AppMenuItem item);
}
