// Stand-in for the Sentry SDK's transaction (io.sentry.ITransaction): only its name.
package io.sentry;

public class ITransaction {
    private final String name;

    public ITransaction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
