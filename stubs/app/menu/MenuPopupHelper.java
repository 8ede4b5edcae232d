// Stand-in for AppCompat's MenuPopupHelper (library code that can't be had here): a() = getPopup(), none here.
package app.menu;

public class MenuPopupHelper {
    public ShowableListMenu a() {
        return null;
    }
}
