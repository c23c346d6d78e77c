/*
 * Marker interface with no methods, implemented by serializer objects.
 */
package util;

public interface Serializer {
}
