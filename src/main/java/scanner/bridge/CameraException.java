/*
 * Checked exception type with no added state or message.
 */
package scanner.bridge;

public class CameraException extends Exception {
}
