package push;

public final class RegistrationRequest {
    // a: the device id; d: the client id, or null when the server may assign one.
    public final Object a;
    public final Object d;

    public RegistrationRequest(Object a, Object d) {
        this.a = a;
        this.d = d;
    }
}
