// Stand-in for AndroidX ActivityRecreator's lifecycle callbacks (library code that can't be had here): empty ActivityLifecycleCallbacks.
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Ignores the given activity and every lifecycle event, unlike AndroidX's callbacks, which track
 * that activity.
 */
public class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;

    public RecreationCallbacks(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
