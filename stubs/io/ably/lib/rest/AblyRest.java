// Stand-in for the Ably SDK's REST client (io.ably.lib.rest.AblyRest): only its push API.
package io.ably.lib.rest;

import app.bridge.DispatchWrapper;

public class AblyRest extends AblyBase {
    public Push push;

    public AblyRest(Object applicationContext) {
        super(applicationContext);
        push = new Push(new DispatchWrapper(this));
    }
}
