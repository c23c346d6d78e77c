/*
 * Consumer whose behavior depends on kind. Only kind 3 does anything: it stores the latest value
 * in last.
 */
package callback;

import function.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    /**
     * Holds the most recent value for kind 3 and stays null for every other kind.
     */
    public Object last;

    public ResultConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        // Kind 3 only keeps the surface result: the Flutter texture entry owns and releases the texture.
        if (kind == 3) {
            last = value;
        }
    }
}
