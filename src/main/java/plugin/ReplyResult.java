/*
 * Reply to a call: a success value, an error with code and details, or not implemented.
 */
package plugin;

public interface ReplyResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
