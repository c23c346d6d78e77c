package camera;

// A surface of a capture session, reported back when the session fails on it.
public class SessionSurface {
}
