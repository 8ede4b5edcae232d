// Stand-in for AndroidX TraceCompat (library code that can't be had here): hands on to android.os.Trace.
package app.trace;

import android.os.Trace;

public class Tracer {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
