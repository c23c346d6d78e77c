// Stand-in for the Ably SDK's error description (io.ably.lib.types.ErrorInfo): only the members this app calls.
package io.ably.lib.types;

public class ErrorInfo {
    public String message;
    public int code;
    public int statusCode;

    public ErrorInfo(String message, int code, int statusCode) {
        this.message = message;
        this.code = code;
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "{ErrorInfo message=" + message + " code=" + code + " statusCode=" + statusCode + "}";
    }
}
