// Stand-in for AndroidX ViewDragHelper (library code that can't be had here): never settling.
package app.drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
