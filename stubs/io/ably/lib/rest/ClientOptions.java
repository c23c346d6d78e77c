// Stand-in for the Ably SDK's client options (io.ably.lib.types.ClientOptions): only the members this app reads.
package io.ably.lib.rest;

public class ClientOptions {
    public boolean useBinaryProtocol = true;
}
