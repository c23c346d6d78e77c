/*
 * Sends one barcode event through the session's channel as a nested map: the event name and
 * barcode list at the top level, and the image bytes with their width and height in an inner map.
 */
package scanner.bridge;

import barcode.BarcodeSession;
import collect.MapUtil;
import events.ScannerChannel;
import lang.KeyValue;

import java.util.ArrayList;

import kotlin.Function;

/**
 * Sends a barcode event together with the captured image and its size.
 */
public final class BarcodeImageSender implements Function {
    public final BarcodeSession session;

    public BarcodeImageSender(BarcodeSession session) {
        this.session = session;
    }

    /**
     * The image must be a byte array and the channel a ScannerChannel, or the casts throw. Width
     * and height are unboxed, so null throws, and they are sent as doubles: 640 becomes 640.0.
     */
    public final void invoke(ArrayList barcodeList, Object image, Integer width, Integer height) {
        byte[] bytes = (byte[]) image;
        ScannerChannel channel = (ScannerChannel) this.session.channel;
        channel.send(
                MapUtil.mapOf(
                        new KeyValue("name", "barcode"),
                        new KeyValue("data", barcodeList),
                        new KeyValue("image", MapUtil.mapOf(
                                new KeyValue("bytes", bytes),
                                new KeyValue("width", (double) (width.intValue())),
                                new KeyValue("height", (double) (height.intValue()))
                                )
                        )
                )
        );
    }
}
