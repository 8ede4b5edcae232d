// Stand-in for Material's SnackbarManager.SnackbarRecord (library code that can't be had here): compiles the callers.
package f2;

import java.lang.ref.WeakReference;

public class m_2 {
    public final WeakReference<f> a;
    public int b;

    public m_2(int duration, f callback) {
        this.a = new WeakReference<>(callback);
        this.b = duration;
    }
}
