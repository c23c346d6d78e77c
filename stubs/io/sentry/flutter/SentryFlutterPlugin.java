// Stand-in for the sentry_flutter plugin (io.sentry.flutter.SentryFlutterPlugin): applies a Dart-side tag to the scope.
package io.sentry.flutter;

import channel.Plugin;
import io.sentry.L0_2;

public class SentryFlutterPlugin {
    public static void a(String key, Plugin plugin, L0_2 scope) {
        scope.tags.put(key, plugin.value);
    }
}
