/*
 * Registration failure carrying ErrorInfo; RegistrationCallback sets its state to failed on
 * receiving one.
 */
package push;

import io.ably.lib.types.ErrorInfo;

public final class RegistrationError {
    public final ErrorInfo reason;

    public RegistrationError(ErrorInfo reason) {
        this.reason = reason;
    }
}
