/*
 * Declares no members and is used only as a type.
 */
package channels;

public class PlatformChannel {
}
