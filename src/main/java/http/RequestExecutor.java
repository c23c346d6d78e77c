/*
 * Sends one blocking HTTP request built from a base URL, a path, query parameters, headers and an
 * optional body. It then reports either a parsed JSON result or an ErrorInfo through the Ably
 * callback. Failures from I/O or from JSON parsing become a single error, and each execute calls
 * exactly one callback method. read drains a response stream into UTF-8 text.
 */
package http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.ably.lib.types.Callback;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.Param;

public class RequestExecutor {
    public final String baseUrl;
    public final String authorization;

    public RequestExecutor(String baseUrl, String authorization) {
        this.baseUrl = baseUrl;
        this.authorization = authorization;
    }

    // Runs on the calling thread; the response handler slot is accepted but the body is always
    // parsed as JSON.
    public void execute(String path, String method, Param[] headers, Param[] params, Object body,
                        Object responseHandler, boolean requireAuth, Callback callback) {
        Object result = null;
        ErrorInfo error = null;
        try {
            // The path is appended without encoding; only the parameter keys and values are
            // encoded below.
            StringBuilder url = new StringBuilder(baseUrl).append(path);
            if (params != null) {
                char sep = '?';
                for (Param p : params) {
                    // Example: params [a=x y, b=1] give ?a=x+y&b=1, because URLEncoder encodes a
                    // space as a plus sign.
                    url.append(sep).append(URLEncoder.encode(p.key, "UTF-8")).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
                    sep = '&';
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Param h : headers) {
                    conn.setRequestProperty(h.key, h.value);
                }
            }
            // The Authorization header is added only when requireAuth is set and a value was
            // supplied, and it replaces any header of the same name set above.
            if (requireAuth && authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            if (body != null) {
                // setDoOutput has to come before getOutputStream; a byte array is sent as it is,
                // and any other body is sent as the UTF-8 bytes of its toString.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status line.
            int status = conn.getResponseCode();
            // For 4xx and 5xx statuses the body is on the error stream, which can be null, in
            // which case read returns an empty string.
            String text = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            if (status >= 400) {
                // The second argument scales the status by 100, so 404 passes 40400 along with
                // 404; an empty body falls back to the status message.
                error = new ErrorInfo(text.isEmpty() ? conn.getResponseMessage() : text, status * 100, status);
            } else {
                // A blank success body yields an empty JsonObject instead of a parse error; any
                // other text is parsed as a JsonElement.
                result = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            conn.disconnect();
        } catch (IOException | JsonParseException e) {
            // Any IOException, including a malformed URL or a failed connection, and any bad JSON
            // are reported with 50000 and 500.
            error = new ErrorInfo(e.toString(), 50000, 500);
        }
        // The callback runs outside the try, so its own exceptions are not reported as request errors.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop reads until read returns -1; it also stops on 0, which a stream returns only
        // for an empty buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // The stream is closed after a full read, and the bytes are decoded as UTF-8 whatever
        // charset the response declares.
        in.close();
        return out.toString("UTF-8");
    }
}
