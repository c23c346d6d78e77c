/*
 * Single-instance marker; the private constructor makes INSTANCE the only value.
 */
package lang;

public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
