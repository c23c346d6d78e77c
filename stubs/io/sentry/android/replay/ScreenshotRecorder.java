// Stand-in for the Sentry replay SDK's screenshot recorder (io.sentry.android.replay.ScreenshotRecorder): its capture state.
package io.sentry.android.replay;

import android.graphics.Bitmap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenshotRecorder {
    public Bitmap screenshot;
    public Object prescaledMatrix;
    public ScreenshotCallback screenshotRecorderCallback;
    public AtomicBoolean lastCaptureSuccessful = new AtomicBoolean();
    public AtomicBoolean contentChanged = new AtomicBoolean();
}
