package camera;

// One capture-session release the controller still waits for.
public class PendingClose {
}
