// Stand-in for the Flutter engine's texture registry (io.flutter.view.TextureRegistry): only the members this app calls.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }

    SurfaceTextureEntry createSurfaceTexture();
}
