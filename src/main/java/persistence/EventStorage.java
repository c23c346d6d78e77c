/*
 * Marker type for event storage; EventStore implements it.
 */
package persistence;

public interface EventStorage {
}
