/*
 * A callback interface that receives a loaded Typeface.
 */
package font;

import android.graphics.Typeface;

public interface FontLoader {
    void onTypefaceLoaded(Typeface t);
}
