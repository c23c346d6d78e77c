/*
 * Registration result type with no fields or methods.
 */
package push;

public final class RegistrationResult {
}
