/*
 * Immutable outcome of a verification: a success flag, an error code, an expiry, and whether the
 * failure may be retried. Inside AuthManager, the error code is null only on success, and
 * retryable is set only for network errors.
 */
package app.region;

public final class AuthResult {
    public final long expireTs;
    public final String errorCode;
    public final boolean retryable;
    public final boolean success;

    public AuthResult(boolean success, String errorCode, long expireTs, boolean retryable) {
        this.success = success;
        this.errorCode = errorCode;
        this.expireTs = expireTs;
        this.retryable = retryable;
    }
}
