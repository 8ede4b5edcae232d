// Stand-in for AndroidX FragmentActivity (library code that can't be had here): a plain Activity; invalidateMenu hands on to invalidateOptionsMenu.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public void invalidateMenu() {
        invalidateOptionsMenu();
    }
}
