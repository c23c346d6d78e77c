package components;

public final class Wrapper {
    public final ComponentRegistrarCompat factory;

    public Wrapper(ComponentRegistrarCompat factory) {
        this.factory = factory;
    }
}
