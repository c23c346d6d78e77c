// Stand-in for the Sentry replay SDK's screenshot callback (io.sentry.android.replay.ScreenshotRecorderCallback).
package io.sentry.android.replay;

import android.graphics.Bitmap;

public interface ScreenshotCallback {
    void onScreenshotRecorded(Bitmap bitmap);
}
