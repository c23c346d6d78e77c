package camera;

import v.B0_2;

public interface ResultListener {
    void createSurface(B0_2 surfaceRequest);
}
