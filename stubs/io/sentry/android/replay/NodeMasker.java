// Stand-in for the Sentry replay SDK's view-node visitor (io.sentry.android.replay masking lambda).
package io.sentry.android.replay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import function.Consumer;
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode;

public class NodeMasker implements Consumer {
    public final int kind;
    public final ScreenshotRecorder recorder;
    public final Canvas canvas;
    private final Paint paint = new Paint();

    public NodeMasker(int kind, ScreenshotRecorder recorder, Canvas canvas) {
        this.kind = kind;
        this.recorder = recorder;
        this.canvas = canvas;
        paint.setColor(Color.BLACK);
    }

    // Kind 0 masks: every visible node's bounds are painted over.
    @Override
    public void accept(Object value) {
        ViewHierarchyNode node = (ViewHierarchyNode) value;
        if (kind == 0 && node.visible) {
            canvas.drawRect(node.bounds, paint);
        }
    }
}
