/*
 * Value type naming a component and its version, with equality and hashing over both fields,
 * either of which may be null.
 */
package versions;

import java.util.Objects;

public final class Subscriber {
    public final String name;
    public final String version;

    public Subscriber(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Subscriber && Objects.equals(name, ((Subscriber) o).name)
                && Objects.equals(version, ((Subscriber) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
}
