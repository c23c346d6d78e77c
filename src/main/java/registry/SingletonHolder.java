/*
 * Carries a fixed int kind, plus one shared static instance slot that callers fill.
 */
package registry;

public final class SingletonHolder {
    // Created lazily by its users with double-checked locking, hence volatile.
    public static volatile SingletonHolder instance;

    public final int kind;

    public SingletonHolder(int kind) {
        this.kind = kind;
    }
}
