/*
 * Identifies a configuration option by its string id together with the class its value is expected
 * to have.
 */
package cameraimpl;

public final class ConfigOption {
    public final String id;
    /**
     * Not part of equals or hashCode, so the same id declared with another class still matches.
     */
    public final Class<?> valueClass;

    public ConfigOption(String id, Class<?> valueClass) {
        this.id = id;
        this.valueClass = valueClass;
    }

    // Options are keyed by id alone, so two declarations of the same id find the same value.
    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigOption && id.equals(((ConfigOption) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
