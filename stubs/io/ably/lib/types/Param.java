// Stand-in for the Ably SDK's request parameter (io.ably.lib.types.Param).
package io.ably.lib.types;

import java.util.Objects;

public class Param {
    public String key;
    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Param && Objects.equals(key, ((Param) o).key) && Objects.equals(value, ((Param) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
