/*
 * A single shared options instance; the private constructor allows no others.
 */
package client;

public final class ClientOptions {
    public static final ClientOptions DEFAULT = new ClientOptions();

    private ClientOptions() {
    }
}
