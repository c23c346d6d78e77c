/*
 * Forwards to ErrorWrapper.wrap, giving the same three-element error reply.
 */
package common;

import java.util.List;

public final class PigeonErrors {
    private PigeonErrors() {
    }

    public static List<Object> wrap(Throwable t) {
        return ErrorWrapper.wrap(t);
    }
}
