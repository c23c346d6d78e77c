/*
 * Argument and state checks; checkNotNull returns its value so it can be used inline, and
 * checkState defers to Checks.
 */
package util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(String message, T value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkState(String message, boolean condition) {
        Checks.checkState(message, condition);
    }
}
