package app.region;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.ResultDispatcher;

/** Computes a value on the running thread and posts the result to the main looper. */
public abstract class ResultTask implements Runnable {

    /**
     * compute runs on whichever thread calls run, and onResult is posted to the main looper
     * afterwards.
     */
    @Override
    public final void run() {
        Object value = compute();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ResultDispatcher(this, 3, value));
    }

    public abstract Object compute();

    public abstract void onResult(Object value);
}
