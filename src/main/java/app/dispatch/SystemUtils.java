/*
 * Static one-line wrappers around platform calls: a UTC ICU time zone, the hand pointer icon,
 * standalone capitalization for ICU date formatters, removing a service's foreground state, and
 * locale-list equality. Each forwards directly to an API that exists only from API 24 onward.
 */
package app.dispatch;

import android.app.Service;
import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.view.PointerIcon;

import com.BralaTec.vpnProxyz.DemoService;

public abstract class SystemUtils {
    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static void setStandaloneCapitalization(DateFormat formatter) {
        formatter.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static void stopServiceForeground(DemoService service) {
        // The notification goes away together with foreground state.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static boolean localeListEquals(Object first, LocaleList second) {
        // Equality is checked on the LocaleList, so a null first gives false, but second must not
        // be null.
        return second.equals(first);
    }
}
