/*
 * Initializes a CameraSystem and retries on failure by scheduling a fresh instance on the
 * executor. All attempts share one session and one start time. The session completes with null on
 * success, or with the last exception once attempts reaches MAX_ATTEMPTS.
 */
package cameracore;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import concurrent.Session;

import java.util.concurrent.Executor;

public class InitRunnable implements Runnable {
    /**
     * For example, starting at 1, attempts run with 1, 2 and 3, and a failure at 3 completes the
     * session exceptionally.
     */
    static final int MAX_ATTEMPTS = 3;

    public final CameraSystem system;
    public final Context context;
    public final Executor executor;
    public final int attempts;
    public final Session session;
    /**
     * Time of the first attempt, passed on to each retry so the retry log can show it next to the
     * current time.
     */
    public final long startMs;

    public InitRunnable(CameraSystem system, Context context, Executor executor, int attempts, Session session, long startMs) {
        this.system = system;
        this.context = context;
        this.executor = executor;
        this.attempts = attempts;
        this.session = session;
        this.startMs = startMs;
    }

    @Override
    public void run() {
        try {
            system.initialize(context);
            session.set(null);
        } catch (Exception e) {
            if (attempts < MAX_ATTEMPTS) {
                Log.w("CameraX", "Retry init. Start time " + startMs + " current time " + SystemClock.elapsedRealtime(), e);
                // The retry is queued rather than looped, so the current task ends first; the only
                // delay between attempts is whatever the executor adds.
                executor.execute(new InitRunnable(system, context, executor, attempts + 1, session, startMs));
            } else {
                session.setException(e);
            }
        }
    }
}
