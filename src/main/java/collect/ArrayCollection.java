/*
 * Collection view over an array. Iteration and size come straight from the array, and toArray
 * copies the array unless it came from varargs.
 */
package collect;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public class ArrayCollection extends AbstractCollection<Object> {
    private final Object[] values;
    private final boolean isVarargs;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public Iterator<Object> iterator() {
        // Arrays.asList wraps the array without copying, so later writes to the array show up
        // during iteration.
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }

    // A varargs Object[] belongs to nobody else and is handed out as is; any other array
    // (a String[] too) is copied into a plain Object[].
    @Override
    public Object[] toArray() {
        return isVarargs && values.getClass() == Object[].class ? values : Arrays.copyOf(values, values.length, Object[].class);
    }
}
