// Stand-in for the Sentry SDK's file-backed queue (io.sentry.cache.tape.QueueFile): one JSON line per item.
package io.sentry.cache.tape;

import com.google.gson.Gson;
import io.sentry.d_2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class e {
    public final File file;

    public e(File file) {
        this.file = file;
    }

    public synchronized void a(d_2 item) throws IOException {
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((new Gson().toJson(item) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
