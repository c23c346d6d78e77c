package camera;

public interface SessionErrorHandler {
    void a(SessionSurface surface, SessionErrorType type);
}
