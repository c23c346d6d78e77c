// Stand-in for the Sentry SDK's options (io.sentry.SentryOptions): only the members this app calls.
package io.sentry;

import app.bridge.DispatchWrapper;

public class SentryOptions {
    private SentryLevel diagnosticLevel = SentryLevel.DEBUG;
    private boolean debug;
    private boolean attachStacktrace = true;
    private ILogger logger;
    private String dsn;
    private Dsn parsedDsn;
    private String release;
    private String environment;
    private long shutdownTimeoutMillis = 2000;
    private String spotlightConnectionUrl;
    private EnvelopeSerializer serializer = new EnvelopeSerializer.Json();
    private String cacheDirPath;

    public SentryLevel getDiagnosticLevel() { return diagnosticLevel; }
    public void setDiagnosticLevel(SentryLevel level) { diagnosticLevel = level; }
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public boolean isAttachStacktrace() { return attachStacktrace; }
    public void setAttachStacktrace(boolean attach) { attachStacktrace = attach; }

    // The default diagnostic logger is created on first use, so it sees the options' debug settings.
    public ILogger getLogger() {
        if (logger == null) {
            logger = new DispatchWrapper(this, new SystemOutLogger());
        }
        return logger;
    }

    public void setLogger(ILogger logger) { this.logger = logger; }

    public Dsn retrieveParsedDsn() {
        if (parsedDsn == null) {
            parsedDsn = new Dsn(dsn);
        }
        return parsedDsn;
    }

    public void setDsn(String dsn) { this.dsn = dsn; parsedDsn = null; }
    public String getRelease() { return release; }
    public void setRelease(String release) { this.release = release; }
    public String getEnvironment() { return environment; }
    public void setEnvironment(String environment) { this.environment = environment; }
    public long getShutdownTimeoutMillis() { return shutdownTimeoutMillis; }
    public void setShutdownTimeoutMillis(long millis) { shutdownTimeoutMillis = millis; }
    public String getSpotlightConnectionUrl() { return spotlightConnectionUrl; }
    public void setSpotlightConnectionUrl(String url) { spotlightConnectionUrl = url; }
    public EnvelopeSerializer getSerializer() { return serializer; }
    public void setSerializer(EnvelopeSerializer serializer) { this.serializer = serializer; }
    public String getCacheDirPath() { return cacheDirPath; }
    public void setCacheDirPath(String path) { cacheDirPath = path; }
}
