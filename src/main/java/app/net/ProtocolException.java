/*
 * Checked error for malformed or undecodable packets; it extends Throwable directly, so catch
 * (Exception) does not catch it.
 */
package app.net;

public class ProtocolException extends Throwable {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
