// Stand-in for Material's SideSheetBehavior (library code that can't be had here): compiles the callers; never reached at run time.
package com.google.android.material.sidesheet;

import app.drag.DragHelper;

public class SideSheetBehavior {
    public DragHelper i;
    public int h;

    public void s(int state) {
    }
}
