package app.dispatch;

import app.region.ResultTask;

/** Delivers a background task's value to its onResult on the thread that runs this (kind 3). */
public final class ResultDispatcher implements Runnable {
    public final ResultTask task;
    public final int kind;
    public final Object value;

    public ResultDispatcher(ResultTask task, int kind, Object value) {
        this.task = task;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        task.onResult(value);
    }
}
