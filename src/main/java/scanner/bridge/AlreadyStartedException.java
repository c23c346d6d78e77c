/*
 * Checked exception, with no message of its own, that callers must declare or catch.
 */
package scanner.bridge;

public class AlreadyStartedException extends Exception {
}
