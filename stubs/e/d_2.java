// Stand-in for AppCompat's AlertController.AlertParams (library code that can't be had here):
// a=context, d=title, f=message, g/h=positive text/listener, i/j=negative, k=neutral text,
// l=cancelable, p=custom view.
package e;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class d_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public CharSequence k;
    public boolean l = true;
    public View p;

    public d_2(Context context) {
        this.a = context;
    }
}
