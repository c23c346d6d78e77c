/*
 * Task that runs with a Payload and a ResumeCallback, returning an untyped result.
 */
package stream;

import coroutine.ResumeCallback;

public interface SuspendableTask {
    Object runSuspend(Payload p, ResumeCallback c);
}
