/*
 * Task interface whose runTask returns an untyped result to its caller.
 */
package sync;

public interface Listener {
    Object runTask();
}
