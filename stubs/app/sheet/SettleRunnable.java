// Stand-in for Material SideSheetBehavior's StateSettlingTracker (library code that can't be had here): compiles the callers; schedule is a no-op.
package app.sheet;

public class SettleRunnable {
    public boolean posted;
    public Object behavior;
    public int targetState;

    public void schedule(int state) {
    }
}
