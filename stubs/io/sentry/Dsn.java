// Stand-in for the Sentry SDK's parsed DSN (io.sentry.Dsn): only the public key this app reads.
package io.sentry;

import java.net.URI;

public class Dsn {
    public final String publicKey;

    // scheme://publicKey[:secret]@host/projectId
    public Dsn(String dsn) {
        String userInfo = URI.create(dsn).getUserInfo();
        if (userInfo == null) {
            throw new IllegalArgumentException("Invalid DSN: No public key provided.");
        }
        int colon = userInfo.indexOf(':');
        publicKey = colon < 0 ? userInfo : userInfo.substring(0, colon);
    }
}
