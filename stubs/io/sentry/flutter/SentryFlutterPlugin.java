// Stand-in for the sentry_flutter plugin (io.sentry.flutter.SentryFlutterPlugin): applies a Dart-side tag to the scope.
package io.sentry.flutter;

import channel.Plugin;
import io.sentry.Scope;

public class SentryFlutterPlugin {
    public static void setTag(String key, Plugin plugin, Scope scope) {
        scope.tags.put(key, plugin.value);
    }
}
