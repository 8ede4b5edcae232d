/*
 * Looks up the system NotificationManager once from the given activity and keeps it in a final
 * field for later callers.
 */
package app.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(FragmentActivity activity) {
        this.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
