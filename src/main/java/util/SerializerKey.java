/*
 * The private constructor leaves no instances; only the class literal is used.
 */
package util;

// Used only as a map key (SerializerKey.class).
public final class SerializerKey {
    private SerializerKey() {
    }
}
