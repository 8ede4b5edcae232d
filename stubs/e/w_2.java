// Stand-in for AndroidX ContextCompat.registerReceiver (library code that can't be had here):
// registers the receiver as not exported.
package e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class w_2 {

    public static void m(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
