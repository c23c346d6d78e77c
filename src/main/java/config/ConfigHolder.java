/*
 * Empty configuration type with no fields or methods.
 */
package config;

public class ConfigHolder {
}
