// Stand-in for the Ably SDK's base client (io.ably.lib.rest.AblyBase): only its options and platform.
package io.ably.lib.rest;

public class c_2 {
    public ClientOptions k = new ClientOptions();
    public Platform p;

    public c_2(Object applicationContext) {
        p = new Platform(applicationContext);
    }
}
