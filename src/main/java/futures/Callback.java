/*
 * Maps an input to a Result and may throw any Exception.
 */
package futures;

import listenable.Result;

public interface Callback {
    Result apply(Object input) throws Exception;
}
