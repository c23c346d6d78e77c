/*
 * Collector step that stores each emitted value in a shared ResultBox.
 */
package collect;

import config.ConfigHolder;
import coroutine.ResumeCallback;
import internal.ResultBox;
import runtime.Unit;
import stream.Payload;

public class PayloadAdapter {
    public final ResultBox box;
    public final Payload payload;
    public final ConfigHolder config;

    public PayloadAdapter(ResultBox box, Payload payload, ConfigHolder config) {
        this.box = box;
        this.payload = payload;
        this.config = config;
    }

    // Payload and ConfigHolder carry no members, so the value is kept as is and the step
    // never suspends.
    public Object emit(Object value, ResumeCallback callback) {
        // Each emit overwrites the box, so once the stream finishes it holds the last value
        // emitted.
        box.value = value;
        return Unit.INSTANCE;
    }
}
