/*
 * Immutable holder of a code string, a message and a validity flag, all set once in the
 * constructor.
 */
package app.region;

public final class AuthCode {
    public final String code;
    public final String message;
    public final boolean valid;

    public AuthCode(String code, String message, boolean valid) {
        this.valid = valid;
        this.code = code;
        this.message = message;
    }
}
