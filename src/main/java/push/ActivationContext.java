/*
 * Push activation state around an AblyRest client: the Android Context, the local device record
 * and the client id, built only through create. setClientId copies the id onto the device as well
 * when its flag is true. getRegistrationCallback lazily builds one RegistrationCallback linked
 * back to this context.
 */
package push;

import android.content.Context;

import io.ably.lib.rest.AblyRest;
import registration.RegistrationCallback;

public final class ActivationContext {
    public final Context context;
    public final AblyRest ably;
    public LocalDevice localDevice = new LocalDevice();
    public String clientId;
    private RegistrationCallback registrationCallback;

    private ActivationContext(Context context, AblyRest ably) {
        this.context = context;
        this.ably = ably;
    }

    public static ActivationContext create(Context context, AblyRest ably) {
        return new ActivationContext(context, ably);
    }

    public LocalDevice getLocalDevice() {
        return localDevice;
    }

    public void setClientId(String clientId, boolean propagateGotPushDeviceDetails) {
        this.clientId = clientId;
        if (propagateGotPushDeviceDetails) {
            localDevice.clientId = clientId;
        }
    }

    /**
     * Synchronized so that concurrent first calls share a single callback instead of each creating
     * one.
     */
    public synchronized RegistrationCallback getRegistrationCallback() {
        if (registrationCallback == null) {
            registrationCallback = new RegistrationCallback();
            registrationCallback.activationContext = this;
        }
        return registrationCallback;
    }
}
