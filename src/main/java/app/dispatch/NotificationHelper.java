package app.dispatch;

import android.app.NotificationManager;

import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationHelper(FragmentActivity activity) {
        // "notification" is Context.NOTIFICATION_SERVICE; the result is cast to
        // NotificationManager.
        this.notificationManager = (NotificationManager) activity.getSystemService("notification");
    }
}
