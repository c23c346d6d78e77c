/*
 * Checked exception without fields; only its type tells callers what happened.
 */
package scanner.bridge;

public class NoCameraException extends Exception {
}
