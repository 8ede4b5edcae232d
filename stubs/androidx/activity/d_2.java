// Stand-in for an obfuscated AndroidX helper that applies a fragment state to a view (library code that can't be had here): no-op.
package androidx.activity;

import android.view.View;

public class d_2 {
    public static void a(View view, int state) {
    }
}
