// Stand-in for the Sentry SDK's SDK version (io.sentry.protocol.SdkVersion).
package io.sentry.protocol;

public class r_2 {
    public final String name;
    public final String version;

    public r_2(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
