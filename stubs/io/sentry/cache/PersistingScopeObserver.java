// Stand-in for the Sentry SDK's scope persister (io.sentry.cache.PersistingScopeObserver): JSON files in the cache dir.
package io.sentry.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.protocol.SentryId;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Persists values as Gson JSON directly in the cache directory, unlike Sentry, which writes
 * through the options' serializer into a scope-cache subfolder.
 */
public class PersistingScopeObserver {
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(SentryId.class, (JsonSerializer<SentryId>) (id, type, ctx) -> new JsonPrimitive(id.toString()))
            .create();

    public SentryOptions options;
    public LazyQueue breadcrumbQueue = new LazyQueue(() -> new io.sentry.cache.tape.QueueFile(file("breadcrumbs.json")));

    private File file(String name) {
        File dir = new File(options.getCacheDirPath());
        dir.mkdirs();
        return new File(dir, name);
    }

    public void store(String fileName, Object value) {
        try (OutputStream out = new FileOutputStream(file(fileName))) {
            out.write(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            options.getLogger().log(SentryLevel.ERROR, e, "Error persisting entity: %s", fileName);
        }
    }

    public void delete(String fileName) {
        File f = file(fileName);
        if (f.exists() && !f.delete()) {
            options.getLogger().log(SentryLevel.INFO, "Failed to delete: %s", f.getAbsolutePath());
        }
    }
}
