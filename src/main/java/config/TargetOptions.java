/*
 * Declares the String option that holds a target's name.
 */
package config;

import cameraimpl.ConfigOption;

public final class TargetOptions {
    public static final ConfigOption TARGET_NAME = new ConfigOption("camerax.core.target.name", String.class);
}
