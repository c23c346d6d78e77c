/*
 * Observed value tagged with its kind. equals and hashCode both use the two fields, with null
 * values handled through Objects, so equal observations collapse into one entry in hash
 * collections.
 */
package observe;

import java.util.Objects;

public final class Observation {
    public final Object value;
    public final ObservableKind kind;

    public Observation(Object value, ObservableKind kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Observation && Objects.equals(value, ((Observation) o).value) && kind == ((Observation) o).kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, kind);
    }
}
