// Stand-in for the Sentry SDK's scope persister (io.sentry.cache.PersistingScopeObserver): JSON files in the cache dir.
package io.sentry.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import io.sentry.B1_2;
import io.sentry.l1_2;
import io.sentry.protocol.t_2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class g_2 {
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(t_2.class, (JsonSerializer<t_2>) (id, type, ctx) -> new JsonPrimitive(id.toString()))
            .create();

    public B1_2 a;
    public LazyQueue b = new LazyQueue(() -> new io.sentry.cache.tape.e(file("breadcrumbs.json")));

    private File file(String name) {
        File dir = new File(a.getCacheDirPath());
        dir.mkdirs();
        return new File(dir, name);
    }

    public void q(String fileName, Object value) {
        try (OutputStream out = new FileOutputStream(file(fileName))) {
            out.write(GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            a.getLogger().n(l1_2.ERROR, e, "Error persisting entity: %s", fileName);
        }
    }

    public void n(String fileName) {
        File f = file(fileName);
        if (f.exists() && !f.delete()) {
            a.getLogger().j(l1_2.INFO, "Failed to delete: %s", f.getAbsolutePath());
        }
    }
}
