// Stand-in for the Sentry SDK's user (io.sentry.protocol.User).
package io.sentry.protocol;

/**
 * Public fields here, unlike Sentry's User, which uses getters and setters.
 */
public class User {
    public String id;
    public String username;
    public String email;
    public String segment;
}
