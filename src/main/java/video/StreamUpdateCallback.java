/*
 * Capture callback that looks for an integer tag equal to the session's hash code; the first match
 * completes the session and removes this callback from its capture builder.
 */
package video;

import camera.ImageInfo;

import cameraimpl.CaptureCallback;
import cameraimpl.SessionBuilder;

import concurrent.Session;

import core.TagBundle;

import java.util.concurrent.atomic.AtomicBoolean;

// Completes the session on the first capture that carries its stream-update tag, then detaches.
public class StreamUpdateCallback extends CaptureCallback {
    static final String KEY = "androidx.camera.video.VideoCapture.streamUpdate";

    public final AtomicBoolean done;
    public final Session session;
    public final SessionBuilder builder;

    public StreamUpdateCallback(AtomicBoolean done, Session session, SessionBuilder builder) {
        this.done = done;
        this.session = session;
        this.builder = builder;
    }

    // The result is the capture's tag bundle, or image metadata that carries one.
    @Override
    public void onCaptureCompleted(int id, Object result) {
        // Any other result type yields no tags and is ignored.
        TagBundle tags = result instanceof ImageInfo ? ((ImageInfo) result).getTagBundle()
                : result instanceof TagBundle ? (TagBundle) result : null;
        Object tag = tags == null ? null : tags.tagMap.get(KEY);
        // done is tested last, so a capture without the matching tag never uses up the flag;
        // getAndSet lets only one matching capture through even if several arrive.
        if (tag instanceof Integer && (Integer) tag == session.hashCode() && !done.getAndSet(true)) {
            session.set(null);
            builder.captureBuilder.removeCallback(this);
        }
    }
}
