// Stand-in for AppCompat's AlertDialog.Builder (library code that can't be had here): a() builds a
// platform AlertDialog from the params in b.
package e;

import android.content.Context;
import android.content.DialogInterface;

public final class h_2 {
    public final Object b;

    public h_2(Context context) {
        this.b = new d_2(context);
    }

    public i_2 a() {
        d_2 params = (d_2) b;
        i_2 dialog = new i_2(params.a);
        dialog.setTitle(params.d);
        if (params.f != null) dialog.setMessage(params.f);
        if (params.p != null) dialog.setView(params.p);
        if (params.g != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.g, params.h);
        if (params.i != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.i, params.j);
        if (params.k != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.k, (DialogInterface.OnClickListener) null);
        dialog.setCancelable(params.l);
        return dialog;
    }
}
