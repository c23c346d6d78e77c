package camera2;

// One opened capture session; its identity is what the logs show.
public class CaptureSession {
}
