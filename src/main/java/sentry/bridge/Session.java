/*
 * Value type for a session id and status, compared and hashed on both fields, either of which may
 * be null.
 */
package sentry.bridge;

import java.util.Objects;

public final class Session {
    public final String id;
    public final String status;

    public Session(String id, String status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Session && Objects.equals(id, ((Session) o).id) && Objects.equals(status, ((Session) o).status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, status);
    }

    @Override
    public String toString() {
        // Prints both fields, for example Session(id=a, status=ok).
        return "Session(id=" + id + ", status=" + status + ")";
    }
}
