// Stand-in for Material's AppBarLayout and its BaseBehavior (library code that can't be had here): compiles the callers; never reached at run time.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.behavior.ScrollHeaderBehavior;

public class AppBarLayout extends LinearLayout {
    public boolean k_3;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean f(View scrollingChild) {
        return false;
    }

    public void e(boolean lifted) {
    }

    public static class BaseBehavior extends ScrollHeaderBehavior {
        public void C(CoordinatorLayout parent, AppBarLayout layout) {
        }

        public static View z(CoordinatorLayout parent) {
            return null;
        }
    }
}
