// Stand-in for a merged host-side reply and future callback: a Pigeon reply (kind 0) and CameraX future callbacks (kinds 1, 16).
package io.sentry.internal.debugmeta;

import android.util.Log;
import app.usb.UsbSerialPortAdapter;
import channel.MethodResultCallback;
import dualprocessing.DualSurfaceProcessor;
import future.ErrorListener;
import plugin.bridge.PluginHandler;

public class ReplyCallback implements ErrorListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ReplyCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    public void reply(Object reply) {
        ((MethodResultCallback) owner).success(reply);
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 16) {
            ((DualSurfaceProcessor) ((PluginHandler) owner).primary).onOutputSurface(result);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (kind == 1) {
            // Only the stage this callback was made for is cleared; a newer stage stays current.
            UsbSerialPortAdapter adapter = (UsbSerialPortAdapter) owner;
            if (adapter.tag == payload) {
                adapter.tag = null;
            }
        } else if (kind == 16) {
            Log.w("DualSurfaceProcessorNode", "Failed to get the output surface of " + payload, t);
        }
    }
}
