// Stand-in for the Ably SDK's push API (io.ably.lib.push.Push): only the request headers of the local device.
package io.ably.lib.rest;

import app.bridge.DispatchWrapper;
import io.ably.lib.types.Param;

public class Push {
    // The tag-23 activation wrapper of the owning client.
    public final DispatchWrapper activation;

    public Push(DispatchWrapper activation) {
        this.activation = activation;
    }

    public Param[] pushRequestHeaders() {
        return activation.getPushRequestHeaders();
    }
}
