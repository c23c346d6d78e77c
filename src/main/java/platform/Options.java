/*
 * Immutable options holder carrying a single integer type value.
 */
package platform;

public final class Options {
    public final int type;

    public Options(int type) {
        this.type = type;
    }
}
