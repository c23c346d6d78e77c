package backends;

import function.Consumer;

public interface BackendRegistry {
    // The backend accepts one batch (a List<persistence.EventRecord>) and throws when sending fails;
    // null when no backend has that name.
    Consumer get(String backendName);
}
