// Stand-in for AndroidX's ActivityRecreator reflection handles (library code that can't be had here): all left null, so callers take the plain recreate() path.
package app.dispatch;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityRecreator {
    public static Handler mainHandler;
    public static Method requestRelaunchActivityMethod;
    public static Method performStopActivity2ParamsMethod;
    public static Method performStopActivity3ParamsMethod;
    public static Field tokenField;
    public static Field mainThreadField;
}
