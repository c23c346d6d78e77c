// Stand-in for the Sentry replay SDK's view-node visitor (io.sentry.android.replay masking lambda).
package io.sentry.android.replay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import function.Consumer;
import io.sentry.android.replay.viewhierarchy.e;

public class x_2 implements Consumer {
    public final int kind;
    public final z_2 recorder;
    public final Canvas canvas;
    private final Paint paint = new Paint();

    public x_2(int kind, z_2 recorder, Canvas canvas) {
        this.kind = kind;
        this.recorder = recorder;
        this.canvas = canvas;
        paint.setColor(Color.BLACK);
    }

    // Kind 0 masks: every visible node's bounds are painted over.
    @Override
    public void accept(Object value) {
        e node = (e) value;
        if (kind == 0 && node.visible) {
            canvas.drawRect(node.bounds, paint);
        }
    }
}
