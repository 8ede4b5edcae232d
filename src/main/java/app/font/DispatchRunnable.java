/*
 * A single Runnable whose work is picked by kind. Kind 0 calls a FontLoadCallable and posts
 * whatever it returns back through a Handler. Kind 1 notifies an insets animation start for a view
 * and then starts its animator. Kind 2 steps a header fling frame by frame until the scroller
 * finishes. The three untyped fields hold different objects for each kind, so each branch casts
 * them to the types its constructor stored.
 */
package app.font;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.s_2;

import app.behavior.ScrollHeaderBehavior;
import app.dispatch.ActionRunner;
import app.view.InsetsAnimationSupport;
import app.view.InsetsState;

import com.google.android.material.appbar.AppBarLayout;

public final class DispatchRunnable implements Runnable {
    /**
     * The meaning of handler, target and view changes with kind. handler is the Handler, the
     * ValueAnimator or the behavior; target is the callable, the view or the coordinator; view is
     * the result callback, the animation callback or the header view.
     */
    public Object handler;
    public final int kind;
    public Object target;
    public Object view;

    public DispatchRunnable() {
        this.kind = 0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object result = null;
                try {
                    // A thrown exception leaves result null, and null is still posted, so the
                    // callback is handed a reply either way.
                    result = ((FontLoadCallable) this.target).call();
                } catch (Exception unused) {
                }
                ResultCallback resultCallback = (ResultCallback) this.view;
                ((Handler) this.handler).post(new ActionRunner(resultCallback, 5, result));
                return;
            case 1:
                // The start notification is sent before the animator starts, so it comes before
                // the first animated frame.
                InsetsAnimationSupport.notifyAnimationStart((View) this.target, (s_2) this.view);
                ((ValueAnimator) this.handler).start();
                return;
            default:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                ScrollHeaderBehavior baseBehavior = (ScrollHeaderBehavior) this.handler;
                View view = (View) this.view;
                // Without a header view there is nothing to move, so the fling simply stops.
                if (view != null) {
                    OverScroller overScroller = baseBehavior.scroller;
                    if (overScroller != null) {
                        // While the scroller still produces offsets, the current Y is applied and
                        // this same runnable is reposted for the next animation frame. The loop
                        // ends once computeScrollOffset returns false.
                        if (overScroller.computeScrollOffset()) {
                            baseBehavior.setHeaderOffset(coordinatorLayout, view, overScroller.getCurrY());
                            view.postOnAnimation(this);
                            return;
                        }
                        // After the fling ends, the behavior and view are cast to the AppBarLayout
                        // types, so kind 2 needs those concrete classes.
                        AppBarLayout.BaseBehavior behavior = (AppBarLayout.BaseBehavior) baseBehavior;
                        AppBarLayout appBarLayout = (AppBarLayout) view;
                        behavior.C(coordinatorLayout, appBarLayout);
                        if (appBarLayout.k_3) {
                            appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public DispatchRunnable(ScrollHeaderBehavior behavior, CoordinatorLayout coordinatorLayout, View view) {
        this.kind = 2;
        this.handler = behavior;
        this.target = coordinatorLayout;
        this.view = view;
    }

    public DispatchRunnable(View view, InsetsState insets, s_2 callback, ValueAnimator valueAnimator) {
        this.kind = 1;
        this.target = view;
        this.view = callback;
        this.handler = valueAnimator;
    }
}
