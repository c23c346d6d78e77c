/*
 * Declares the option that holds the Executor used for I/O work.
 */
package config;

import cameraimpl.ConfigOption;

import java.util.concurrent.Executor;

public final class IoOptions {
    public static final ConfigOption IO_EXECUTOR = new ConfigOption("camerax.core.io.ioExecutor", Executor.class);
}
