package registry;

// Dependency key type: the set of registered subscribers is looked up by this class.
public final class Subscriber {
}
