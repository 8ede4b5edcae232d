// Stand-in for AppCompat's ActionMenuView overflow button (library code that can't be had here): compiles the callers; d = its presenter.
package k;

import android.content.Context;
import android.widget.ImageView;

public class i_2 extends ImageView {
    public j_2 d;

    public i_2(Context context) {
        super(context);
    }
}
