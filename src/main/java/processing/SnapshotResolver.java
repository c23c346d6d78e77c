/*
 * Bridges Pipeline.snapshot into a Session: on a camera event it starts a snapshot with the stored
 * quality and rotation, then completes the session with the JPEG bytes or the failure. The
 * callback uses the direct executor, so it runs on whichever thread completes the snapshot.
 */
package processing;

import concurrent.Session;
import concurrent.StateListener;
import future.ErrorListener;
import futures.FutureUtils;
import util.ExecutorUtils;

public final class SnapshotResolver implements StateListener {
    public final Pipeline pipeline;
    public final int quality;
    public final int rotation;

    public SnapshotResolver(Pipeline pipeline, int quality, int rotation) {
        this.pipeline = pipeline;
        this.quality = quality;
        this.rotation = rotation;
    }

    @Override
    public Object onCameraEvent(Session session) {
        FutureUtils.addCallback(pipeline.snapshot(quality, rotation), new ErrorListener() {
            @Override
            public void onSuccess(Object result) {
                session.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
                session.setException(t);
            }
        }, ExecutorUtils.directExecutor());
        // The returned string only labels the operation; the bytes reach the caller through
        // session.
        return "Pipeline#snapshot";
    }
}
