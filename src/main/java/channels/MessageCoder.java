/*
 * Marker interface for message coders; it declares no methods.
 */
package channels;

public interface MessageCoder {
}
