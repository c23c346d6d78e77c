// Stand-in for the Ably SDK's Auth (io.ably.lib.rest.Auth): only the token-renewal hand-off this app calls.
package io.ably.lib.rest;

import io.ably.lib.types.ErrorInfo;

public class Auth {

    public interface AuthUpdateResult {
        void onUpdate(boolean success, ErrorInfo reason);
    }

    public static class RenewAuthResult {
        public boolean success;
        public boolean done;
        public ErrorInfo errorInfo;
        public TokenDetails tokenDetails;
    }

    public static class TokenDetails {
        public String token;
        public long expires;

        public TokenDetails(String token, long expires) {
            this.token = token;
            this.expires = expires;
        }
    }

    // The renewing thread waits on the result object, so the outcome is stored and published under its monitor.
    public static void completeRenewal(RenewAuthResult result, TokenDetails tokenDetails, boolean success, ErrorInfo errorInfo) {
        synchronized (result) {
            result.tokenDetails = tokenDetails;
            result.success = success;
            result.errorInfo = errorInfo;
            result.done = true;
            result.notifyAll();
        }
    }
}
