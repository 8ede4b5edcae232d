// Stand-in for Material's HeaderBehavior (library code that can't be had here): compiles the callers; moves nothing.
package app.behavior;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ScrollHeaderBehavior {
    public OverScroller scroller;

    public int setHeaderOffset(CoordinatorLayout parent, View header, int offset) {
        return 0;
    }
}
