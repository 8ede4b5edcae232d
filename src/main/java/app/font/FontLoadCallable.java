/*
 * Wraps one TypefaceLoader.loadTypeface call as a Callable so it can run on an executor. The
 * constructor captures every argument the load needs.
 */
package app.font;

import android.content.Context;

import app.query.FontQuery;

import java.util.concurrent.Callable;

public final class FontLoadCallable implements Callable {
    public final int kind;
    public final Context context;
    public final String query;
    public final int style;
    public final FontQuery request;

    public FontLoadCallable(String query, Context context, FontQuery request, int style, int kind) {
        this.kind = kind;
        this.query = query;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final Object call() {
        FontLoadResult result;
        // Kind 0 lets any exception from the load reach the caller. Every other kind turns a
        // thrown Throwable into a FontLoadResult with code -3, so its caller always gets a result
        // object.
        switch (this.kind) {
            case 0:
                return TypefaceLoader.loadTypeface(this.query, this.context, this.request, this.style);
            default:
                try {
                    result = TypefaceLoader.loadTypeface(this.query, this.context, this.request, this.style);
                } catch (Throwable unused) {
                    result = new FontLoadResult(-3);
                }
                return result;
        }
    }
}
