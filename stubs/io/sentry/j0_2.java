// Stand-in for the Sentry SDK's JSON object reader (io.sentry.JsonObjectReader): holds the vendored reader.
package io.sentry;

public class j0_2 {
    public Object l;
}
