/*
 * Device record holding a client id and an identity token; getDeviceIdentityHeaders turns the
 * token into a single X-Ably-DeviceToken request parameter.
 */
package push;

import io.ably.lib.types.AblyException;
import io.ably.lib.types.Param;

public class LocalDevice {
    public String clientId;
    public String deviceIdentityToken;

    // Null until the device is registered and holds an identity token.
    public Param[] getDeviceIdentityHeaders() throws AblyException {
        if (deviceIdentityToken == null) {
            return null;
        }
        return new Param[]{new Param("X-Ably-DeviceToken", deviceIdentityToken)};
    }
}
