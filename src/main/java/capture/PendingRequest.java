package capture;

public class PendingRequest {
}
