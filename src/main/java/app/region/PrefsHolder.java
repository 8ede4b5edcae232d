package app.region;

import android.content.SharedPreferences;

/** Holds a SharedPreferences reference. */
public final class PrefsHolder {

    /**
     * This field stays null until a caller assigns it.
     */
    public SharedPreferences prefs;
}
