// Stand-in for an AndroidX Fragment special-effects operation (library code that can't be had here): c = the fragment (E = its view), a = the final state.
package androidx.fragment.app;

import android.view.View;

public class v0_2 {
    public Fragment c;
    public int a;

    public static class Fragment {
        public View E;
    }
}
