// Stand-in for the Ably SDK's REST client (io.ably.lib.rest.AblyRest): only its push API.
package io.ably.lib.rest;

import app.bridge.DispatchWrapper;

public class d_2 extends c_2 {
    public Push q;

    public d_2(Object applicationContext) {
        super(applicationContext);
        q = new Push(new DispatchWrapper(this));
    }
}
