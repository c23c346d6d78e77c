// Stand-in for the Sentry SDK's SDK version (io.sentry.protocol.SdkVersion).
package io.sentry.protocol;

public class SdkVersion {
    public final String name;
    public final String version;

    public SdkVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
