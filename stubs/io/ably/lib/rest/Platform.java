// Stand-in for the Ably SDK's Android platform holder (io.ably.lib.platform.Platform): only the application context.
package io.ably.lib.rest;

public class Platform {
    // The application Context; null until the app sets it.
    public Object applicationContext;

    public Platform(Object applicationContext) {
        this.applicationContext = applicationContext;
    }
}
