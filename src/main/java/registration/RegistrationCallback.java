/*
 * Records every registration event in order. A RegistrationError sets state to failed and any
 * other event sets it to registered, so state reflects only the latest event.
 */
package registration;

import java.util.ArrayList;
import java.util.List;

import push.RegistrationError;

public final class RegistrationCallback {
    public Object activationContext;
    public final List<Object> events = new ArrayList<>();
    public String state;

    public synchronized void onResult(Object event) {
        events.add(event);
        state = event instanceof RegistrationError ? "failed" : "registered";
    }
}
