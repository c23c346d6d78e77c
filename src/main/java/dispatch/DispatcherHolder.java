/*
 * A mutable holder for one dispatcher reference, typed as Object.
 */
package dispatch;

public final class DispatcherHolder {
    // A MethodDispatcher.
    public Object dispatcher;
}
