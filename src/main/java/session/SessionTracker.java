/*
 * Empty final class with no state or behaviour of its own.
 */
package session;

public final class SessionTracker {
}
