// Stand-in for AndroidX WindowInsetsAnimationCompat's pre-API-30 dispatch (library code that can't be had here): no-op.
package app.view;

import android.view.View;

import androidx.emoji2.text.s_2;

public class InsetsAnimationSupport {
    public static void notifyAnimationStart(View view, s_2 animation) {
    }
}
