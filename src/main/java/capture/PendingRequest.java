/*
 * Holds a Provider once handle is called; it is null before that, and a later call replaces it.
 */
package capture;

import inject.Provider;

public class PendingRequest {
    // The provider handed over once it is set
    public Provider provider;

    public void handle(Provider provider) {
        this.provider = provider;
    }
}
