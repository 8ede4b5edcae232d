// Stand-in for AppCompat's AppCompatActivity (library code that can't be had here): a platform
// Activity whose support action bar is the platform action bar.
package e;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

public class k_2 extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public SupportActionBar getSupportActionBar() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new SupportActionBar(bar);
    }

    /** Stand-in for AppCompat's ActionBar, handing on to the platform one. */
    public static final class SupportActionBar {
        public final ActionBar bar;

        SupportActionBar(ActionBar bar) {
            this.bar = bar;
        }

        /** No platform counterpart is known for this call; it changes nothing. */
        public void n() {
        }

        public void m(boolean showHomeAsUp) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }
}
