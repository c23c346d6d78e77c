/*
 * Turns any throwable into a three-element error reply for the messaging layer.
 */
package common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import webview.DownloadStartEvent;

public final class ErrorWrapper {
    private ErrorWrapper() {
    }

    // Pigeon error reply: [code, message, details].
    public static List<Object> wrap(Throwable t) {
        List<Object> reply = new ArrayList<>(3);
        // A DownloadStartEvent supplies its own code and details. Any other throwable uses its
        // simple class name as the code and its cause and stack trace as the details.
        if (t instanceof DownloadStartEvent) {
            DownloadStartEvent error = (DownloadStartEvent) t;
            reply.add(error.code);
            reply.add(error.getMessage());
            reply.add(error.details);
        } else {
            reply.add(t.getClass().getSimpleName());
            reply.add(t.toString());
            reply.add("Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
        }
        return reply;
    }
}
