/*
 * Static null guard that throws NullPointerException, with the expression text in the message,
 * when a value is null.
 */
package internal;

public final class KotlinIntrinsics {
    private KotlinIntrinsics() {
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
