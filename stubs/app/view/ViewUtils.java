// Stand-in for AndroidX ViewCompat (library code that can't be had here): hands on to View.postOnAnimation.
package app.view;

import android.view.View;

public class ViewUtils {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
