package backends;

public interface BackendRegistry {
}
