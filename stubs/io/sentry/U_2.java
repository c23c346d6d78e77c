// Stand-in for the Sentry SDK's transaction (io.sentry.ITransaction): only its name.
package io.sentry;

public class U_2 {
    private final String name;

    public U_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
