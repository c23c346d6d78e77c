// Stand-in for the Sentry SDK's Spotlight integration (io.sentry.SpotlightIntegration): connection helpers.
package io.sentry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

public class SpotlightIntegration {
    public SentryOptions options;
    public ILogger logger;

    // Not connected yet: a refused connection surfaces when the caller opens the output stream.
    public static HttpURLConnection createConnection(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/x-sentry-envelope");
        return connection;
    }

    // The response was already answered; a failure to close it is not worth reporting.
    public static void closeAndDisconnect(HttpURLConnection connection) {
        try {
            connection.getInputStream().close();
        } catch (IOException ignored) {
        } finally {
            connection.disconnect();
        }
    }
}
