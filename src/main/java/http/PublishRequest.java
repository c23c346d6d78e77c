/*
 * An immutable bundle of a request path with arrays of header and query parameters; the arrays are
 * kept by reference.
 */
package http;

import io.ably.lib.types.Param;

public final class PublishRequest {
    public final String path;
    public final Param[] headers;
    public final Param[] params;

    public PublishRequest(String path, Param[] headers, Param[] params) {
        this.path = path;
        this.headers = headers;
        this.params = params;
    }
}
