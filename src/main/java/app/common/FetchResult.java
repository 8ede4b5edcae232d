package app.common;

/** Result of an HTTP exchange: the body text, or failed when the request did not go through. */
public final class FetchResult {
    public final Object body;
    public final boolean failed;

    public FetchResult(Object body, boolean failed) {
        this.body = body;
        this.failed = failed;
    }
}
