// Stand-in for the Sentry SDK's file-backed queue (io.sentry.cache.tape.QueueFile): one JSON line per item.
package io.sentry.cache.tape;

import com.google.gson.Gson;
import io.sentry.Breadcrumb;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class QueueFile {
    public final File file;

    public QueueFile(File file) {
        this.file = file;
    }

    public synchronized void add(Breadcrumb item) throws IOException {
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((new Gson().toJson(item) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
