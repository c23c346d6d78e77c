// Stand-in for the Sentry replay SDK's screenshot recorder (io.sentry.android.replay.ScreenshotRecorder): its capture state.
package io.sentry.android.replay;

import android.graphics.Bitmap;
import java.util.concurrent.atomic.AtomicBoolean;

public class z_2 {
    public Bitmap i;
    public Object k;
    public ScreenshotCallback e;
    public AtomicBoolean n = new AtomicBoolean();
    public AtomicBoolean l = new AtomicBoolean();
}
