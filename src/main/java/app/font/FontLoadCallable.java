package app.font;

import android.content.Context;

import app.query.FontQuery;

import java.util.concurrent.Callable;

/**
 * Runs a typeface load as a task. Kind 0 lets exceptions propagate to the caller; any other kind
 * turns a throw into a result with code -3.
 */
public final class FontLoadCallable implements Callable {
    public final int kind;
    public final Context context;
    public final String query;
    public final int timeoutMs;
    public final FontQuery request;

    public FontLoadCallable(String str, Context context, FontQuery request, int i, int i2) {
        this.kind = i2;
        this.query = str;
        this.context = context;
        this.request = request;
        this.timeoutMs = i;
    }

    @Override
    public final Object call() {
        FontLoadResult loadTypeface;
        switch (this.kind) {
            case 0:
                return TypefaceLoader.loadTypeface(this.query, this.context, this.request, this.timeoutMs);
            default:
                try {
                    loadTypeface = TypefaceLoader.loadTypeface(this.query, this.context, this.request, this.timeoutMs);
                } catch (Throwable unused) {
                    loadTypeface = new FontLoadResult(-3);
                }
                return loadTypeface;
        }
    }
}
