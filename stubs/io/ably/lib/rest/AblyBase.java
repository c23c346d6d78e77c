// Stand-in for the Ably SDK's base client (io.ably.lib.rest.AblyBase): only its options and platform.
package io.ably.lib.rest;

public class AblyBase {
    public ClientOptions options = new ClientOptions();
    public Platform platform;

    public AblyBase(Object applicationContext) {
        platform = new Platform(applicationContext);
    }
}
