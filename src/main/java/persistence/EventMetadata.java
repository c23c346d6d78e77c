/*
 * Immutable pair of strings with value equality: equals and hashCode both use key and value,
 * null-safely through Objects, so two pairs with the same text compare equal.
 */
package persistence;

import java.util.Objects;

public final class EventMetadata {
    public final String key;
    public final String value;

    public EventMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventMetadata && Objects.equals(key, ((EventMetadata) o).key)
                && Objects.equals(value, ((EventMetadata) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
