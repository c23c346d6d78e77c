/*
 * Immutable device id and client id pair for a registration, both typed as Object.
 */
package push;

public final class RegistrationRequest {
    // The client id is null when the server may assign one.
    public final Object deviceId;
    public final Object clientId;

    public RegistrationRequest(Object deviceId, Object clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
    }
}
