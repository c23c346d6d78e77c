/*
 * Options type that holds no state and declares no members.
 */
package api;

public final class ApiOptions {
}
