/*
 * Client holding one Connection and one Channels registry, both created with it.
 */
package streams;

public final class RealtimeClient {
    public final Connection connection = new Connection();
    public final Channels channels = new Channels();
}
