/*
 * Flags for one use case: whether it is active and whether it is pending.
 */
package camera;

public class UseCaseState {
    public boolean active;
    // A pending use case stays registered after it goes inactive.
    public boolean pending;
}
