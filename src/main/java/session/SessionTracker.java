package session;

public final class SessionTracker {
    public int started;
    public int ended;

    public synchronized void onSessionStarted() {
        started++;
    }

    public synchronized void onSessionEnded() {
        ended++;
    }
}
