// Stand-in for AppCompat's AlertDialog (library code that can't be had here): the platform one.
package e;

import android.app.AlertDialog;
import android.content.Context;

public final class i_2 extends AlertDialog {

    public i_2(Context context) {
        super(context);
    }
}
