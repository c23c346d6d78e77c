/*
 * Bridges one USB serial port to a messaging layer: the second constructor registers the instance
 * on a method channel and an event stream, and each incoming call is run against the
 * UsbSerialPort. The same untyped fields also serve a capture role, tracking the current capture
 * stage, counting free ImageReader slots, handing acquired images to a sink, and completing or
 * retrying requests on results. They also hold RenderScript allocations that are rebuilt when
 * image geometry changes. What each field holds depends on the constructor and methods used, so
 * the casts only succeed in the matching role.
 */
package app.usb;

import capture.CaptureGroup;
import capture.CaptureRequest;
import capture.CaptureResult;
import capture.CaptureStage;
import capture.CaptureStartedTask;
import capture.ImageSink;
import capture.RequestCallback;
import capture.RequestTask;
import capture.RetryQueue;
import capture.StagedImage;

import core.EventChannel;
import core.StringUtils;
import core.TagBundle;

import futures.FutureCallbacks;

import plugin.ReplyResult;

import messaging.BinaryMessenger;
import messaging.BufferedEventSink;
import messaging.EventSink;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodChannel;
import messaging.MethodResult;
import messaging.StreamHandler;

import yuv.YuvPlanes;

import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;
import android.util.Log;

import util.AppLog;
import util.ExecutorUtils;
import util.Preconditions;
import util.RangeChecks;
import util.ThreadGuard;

import app.bridge.DispatchWrapper;

import buffer.Segment;
import buffer.SegmentBuffer;

import serial.SerialConnection;
import serial.UsbSerialPort;

import request.SerialRequest;

import client.ClientOptions;

import io.ably.lib.rest.SlotPair;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import camera.CaptureException;
import camera.ImageProxy;
import camera.ImageReaderState;

public final class UsbSerialPortAdapter implements MethodCallHandler, StreamHandler {

    // These fields are shared by the serial channel adapter and the capture node roles of this class.
    public Object tag;
    /**
     * In the serial role this holds the UsbReadCallback given to the connection on open;
     * allocateBuffers stores the RGBA output Allocation here.
     */
    public Object callback;
    /**
     * Holds the UsbSerialPort in the serial role, or the unmodifiable scope set from the set-based
     * constructor.
     */
    public Object port;
    /**
     * Holds the channel name string, or an ImageReaderState that getPendingImages reads in the
     * capture role.
     */
    public Object channelName;
    /**
     * Holds a main-looper Handler, ClientOptions.DEFAULT, the YUV input Allocation, or the
     * CaptureGroup checked in onImageAcquired.
     */
    public Object handler;
    /**
     * Holds the event sink, the ImageSink for acquired images, the YUV byte array, or an
     * unmodifiable copy of the scopes.
     */
    public Object buffer;

    /**
     * A null set becomes the empty set. port gets an unmodifiable view of the caller's set, so
     * later changes to that set show through it, while buffer gets an unmodifiable copy taken
     * here.
     */
    public UsbSerialPortAdapter(Set set, String tag, String channelName) {
        ClientOptions defaultOptions = ClientOptions.DEFAULT;
        Set scopes;
        if (set == null) {
            scopes = Collections.emptySet();
        } else {
            scopes = Collections.unmodifiableSet(set);
        }
        port = scopes;
        Map map = Collections.emptyMap();
        this.tag = tag;
        this.channelName = channelName;
        handler = defaultOptions;
        HashSet allScopes = new HashSet<>(scopes);
        Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        buffer = Collections.unmodifiableSet(allScopes);
    }

    /**
     * The index makes each port's channel unique: index 2 gives
     * "usb_serial/UsbSerialPortAdapter/2", with events at ".../2/stream". Registering this
     * instance on both channels routes calls to onMethodCall and stream subscriptions to onListen
     * and onCancel.
     */
    public UsbSerialPortAdapter(BinaryMessenger messenger, int index, UsbSerialPort port) {
        tag = UsbSerialPortAdapter.class.getSimpleName();
        callback = new UsbReadCallback(0, this);
        this.port = port;
        String name = "usb_serial/UsbSerialPortAdapter/" + String.valueOf(index);
        channelName = name;
        handler = new Handler(Looper.getMainLooper());
        new MethodChannel(messenger, name).setMethodCallHandler(this);
        new EventChannel(messenger, StringUtils.concat(name, "/stream")).setStreamHandler(this);
    }

    /**
     * Leaves every field null; before the capture methods run, channelName must hold an
     * ImageReaderState and buffer an ImageSink, and startCapture sets tag.
     */
    public UsbSerialPortAdapter() {
    }

    @Override
    public void onCancel(Object arguments) {
        buffer = null;
    }

    /**
     * Needs tag to be a RenderScript. It builds a U8 input allocation with the image's width,
     * height and YUV format, a byte array matching the YUV buffer's capacity, and an RGBA_8888
     * output allocation of the same size. isAllocationStale compares against the input allocation
     * to decide when this must run again.
     */
    public void allocateBuffers(Image image, YuvPlanes yuvPlanes) {
        RenderScript rs = ((RenderScript) tag);
        Element elementY = Element.U8(rs);
        Type typeY = new Type.Builder(rs, elementY)
                .setX(image.getWidth())
                .setY(image.getHeight())
                .setYuvFormat(yuvPlanes.yuvFormat)
                .create();
        handler = Allocation.createTyped(rs, typeY, Allocation.USAGE_SCRIPT);

        ByteBuffer byteBufferYuv = (ByteBuffer) yuvPlanes.buffer;
        buffer = new byte[byteBufferYuv.capacity()];

        Element elementRgba = Element.RGBA_8888(rs);
        Type typeRgba = new Type.Builder(rs, elementRgba)
                .setX(image.getWidth())
                .setY(image.getHeight())
                .create();
        callback = Allocation.createTyped(rs, typeRgba, Allocation.USAGE_SCRIPT);
    }

    /**
     * Free reader slots are the maximum minus those acquired: with maxImages 4 and 3 acquired,
     * this returns 1. Both values are read under the reader's lock so they match each other.
     */
    public int getPendingImages() {
        ThreadGuard.checkCurrent();
        Preconditions.checkState("The ImageReader is not initialized.", channelName != null);
        ImageReaderState readerState = (ImageReaderState) channelName;
        synchronized (readerState.lock) {
            return readerState.imageReader.getMaxImages() - readerState.acquiredCount;
        }
    }

    public boolean isAllocationStale(Image image, YuvPlanes yuvPlanes) {
        // The null checks come first, so the later getType() calls cannot fail. A 640x480
        // allocation followed by a 1280x720 image, or a change of YUV format, counts as stale.
        return
                handler == null ||
                        ((Allocation) handler).getType() == null ||
                        ((Allocation) handler).getType().getX() != image.getWidth() ||
                        ((Allocation) handler).getType().getY() != image.getHeight() ||
                        ((Allocation) handler).getType().getYuv() != yuvPlanes.yuvFormat;
    }

    public void onImageAcquired(ImageProxy imageProxy) {
        try {
            ThreadGuard.checkCurrent();
            CaptureStage captureStage = (CaptureStage) tag;
            // With no active stage the image is closed straight away rather than kept.
            if (captureStage == null) {
                AppLog.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + imageProxy);
                imageProxy.close();
                return;
            }
            TagBundle tagBundle = imageProxy.getImageInfo().getTagBundle();
            // An image whose tag bundle lacks the current stage's key belongs to a request no
            // longer tracked, so it is closed and dropped.
            if (tagBundle.tagMap.get(((CaptureStage) tag).key) == null) {
                AppLog.warn("CaptureNode", "Discarding ImageProxy which was acquired for aborted request");
                imageProxy.close();
                return;
            }
            ThreadGuard.checkCurrent();
            ImageSink imageSink = (ImageSink) buffer;
            Objects.requireNonNull(imageSink);
            imageSink.imageConsumer.accept(new StagedImage((CaptureStage) tag, imageProxy));
            // Kept in a local because tag may be cleared just below, and the status and completion
            // steps must still refer to this stage.
            CaptureStage acquiredStage = (CaptureStage) tag;
            CaptureGroup captureGroup = (CaptureGroup) handler;
            // With several stages, each image releases its format from the stage budget, and tag
            // is cleared only once the budget is drained, so later images of the same stage still
            // pass. A single stage clears tag after its first image.
            boolean isMultiplePipeline = captureGroup != null && captureGroup.stages.size() > 1;
            if (isMultiplePipeline) {
                CaptureStage stage = (CaptureStage) tag;
                if (stage != null) {
                    int format = imageProxy.getFormat();
                    stage.budget.release(format);
                }
            }
            if (isMultiplePipeline) {
                CaptureStage stage = (CaptureStage) tag;
                if (stage != null && stage.budget.isDrained()) {
                    tag = null;
                }
            } else {
                tag = null;
            }
            RequestCallback state = acquiredStage.state;
            // Statuses -1 and 100 are skipped; otherwise status becomes 100 and the
            // capture-started task is posted, so later images of the stage do not post it again.
            if (acquiredStage.status != -1 && acquiredStage.status != 100) {
                acquiredStage.status = 100;
                ThreadGuard.checkCurrent();
                if (!state.aborted) {
                    CaptureRequest request = state.request;
                    request.callbackExecutor.execute(new CaptureStartedTask(request));
                }
            }
            ThreadGuard.checkCurrent();
            // Unless the request was aborted, the capture is marked complete and the result future
            // finishes with null.
            if (!state.aborted) {
                if (!state.captureCompleted) {
                    ThreadGuard.checkCurrent();
                    if (!state.aborted && !state.captureCompleted) {
                        state.captureCompleted = true;
                    }
                }
                state.resultCompleter.set(null);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves through rethrow unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Needs exactly one stage and at least one free reader slot. Setting tag is what lets
     * onImageAcquired and onCaptureResult match incoming images and results to this stage, and the
     * callback on the stage's future runs on the shared executor.
     */
    public void startCapture(CaptureStage captureStage) {
        ThreadGuard.checkCurrent();
        Preconditions.checkState("only one capture stage is supported.", captureStage.stages.size() == 1);
        Preconditions.checkState("Too many acquire images. Close image to be able to process next.",
                getPendingImages() > 0);
        tag = captureStage;
        FutureCallbacks.addCallback(captureStage.future,
                new io.sentry.internal.debugmeta.ReplyCallback(1, this, captureStage),
                ExecutorUtils.getExecutor());
    }

    public void onCaptureResult(CaptureResult captureResult) {
        ThreadGuard.checkCurrent();
        CaptureStage captureStage = (CaptureStage) tag;
        // Results whose id differs from the active stage, or that arrive with no stage, are
        // ignored.
        if (captureStage != null && captureStage.id == captureResult.id) {
            RequestCallback state = captureStage.state;
            ThreadGuard.checkCurrent();
            if (!state.aborted) {
                CaptureRequest request = state.request;
                ThreadGuard.checkCurrent();
                int remainingRetries = request.remainingRetries;
                boolean retry;
                // Each failure uses one retry: with remainingRetries 2 the request retries and 1
                // remains; at 0 the error task is posted to the caller's executor instead.
                if (remainingRetries > 0) {
                    retry = true;
                    request.remainingRetries = remainingRetries - 1;
                } else {
                    retry = false;
                }
                CaptureException error = captureResult.data;
                if (!retry) {
                    ThreadGuard.checkCurrent();
                    request.callbackExecutor.execute(new RequestTask(5, request, error));
                }
                // Whether or not it retries, this attempt is finished and its future fails with
                // the result's error.
                state.finishCapture();
                state.resultCompleter.setException(error);
                if (retry) {
                    RetryQueue retryQueue = state.retryQueue;
                    ThreadGuard.checkCurrent();
                    AppLog.debug("TakePictureManagerImpl", "Add a new request for retrying.");
                    // Putting the request at the front of the queue makes it run before any
                    // requests already waiting.
                    retryQueue.requests.addFirst(request);
                    retryQueue.processNext();
                }
            }
        }
    }

    @Override
    public void onListen(Object arguments, EventSink events) {
        // The cast means only a BufferedEventSink is accepted here; any other sink type raises
        // ClassCastException.
        buffer = (BufferedEventSink) events;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // Each branch replies exactly once on the result; unknown method names get notImplemented.
        switch (call.method) {
            case "setDTR":
                boolean dtr = (boolean) call.argument("value");
                ((UsbSerialPort) this.port).setDtr(dtr);
                if (dtr) {
                    // Logged at error level under the tag set in the constructor.
                    Log.e(((String) this.tag), "set DTR to true");
                } else {
                    Log.e(((String) this.tag), "set DTR to false");
                }
                ((ReplyResult) result).success(null);
                break;
            case "setRTS":
                boolean rts = (boolean) call.argument("value");
                ((UsbSerialPort) this.port).setRts(rts);
                ((ReplyResult) result).success(null);
                break;
            case "open":
                UsbSerialPort port = ((UsbSerialPort) this.port);
                boolean serialOpen = false;
                // A failed open replies false. On success the reply is true even when the port has
                // no connection and no read is queued.
                if (port.open()) {
                    SerialConnection deviceConnection = (SerialConnection) port.connection;
                    if (deviceConnection != null) {
                        // 注册UsbRequest的回调函数，在处理response时会回调
                        deviceConnection.readCallback = (UsbReadCallback) this.callback;
                        SerialRequest serialRequest = deviceConnection.readRequest;
                        ByteBuffer byteBuffer;
                        SlotPair responseObject = (SlotPair) port.buffers;
                        // The read buffer is taken from the pair under its lock, then queued for
                        // up to 16384 bytes.
                        synchronized (responseObject) {
                            byteBuffer = (ByteBuffer) responseObject.first;
                        }
                        // 注册USB读取异步数据的request
                        serialRequest.queue(byteBuffer, 16384);
                    }
                    serialOpen = true;
                }
                // 成功的话 Java层面的用户空间 USB 开启完成，ready to use.
                ((ReplyResult) result).success(serialOpen);
                break;
            case "setFlowControl":
                int flowControl = (int) call.argument("flowControl");
                ((UsbSerialPort) this.port).setFlowControl(flowControl);
                ((ReplyResult) result).success(null);
                break;
            case "close":
                ((UsbSerialPort) this.port).close();
                ((ReplyResult) result).success(true);
                break;
            case "write":
                byte[] data = (byte[]) call.argument("data");
                // The pair's second slot is the write pipe; holding its monitor is required for
                // notify() below and keeps concurrent writes from interleaving.
                DispatchWrapper writePipe = (DispatchWrapper) ((SlotPair) ((UsbSerialPort) this.port).buffers).second;
                synchronized (writePipe) {
                    // Null or empty data writes nothing but still replies true.
                    if (data != null && data.length != 0) {
                        SegmentBuffer segmentBuffer = (SegmentBuffer) writePipe.buffer;
                        int count = data.length;
                        long byteCount = count;
                        RangeChecks.checkRange(data.length, 0, byteCount);

                        int offset = 0;
                        int nextOffset;
                        // Copies in chunks sized to each segment's free space out of 8192: with
                        // segment.limit at 8000 and 10000 bytes, the first pass copies min(10000,
                        // 192) = 192 bytes and the loop asks for another writable segment for the
                        // remaining 9808.
                        for (; offset < count; offset = nextOffset) {
                            Segment segment = segmentBuffer.writableSegment();
                            int toCopy = Math.min(count - offset, 8192 - segment.limit);
                            int limit = segment.limit;
                            nextOffset = offset + toCopy;
                            System.arraycopy(data, offset, segment.data, limit, nextOffset - offset);
                            segment.limit += toCopy;
                        }

                        // The buffer size is raised once, by the full count, after every byte is
                        // copied.
                        segmentBuffer.size += byteCount;
                        // Wakes a thread waiting on the write pipe's monitor so it can drain the
                        // new bytes.
                        writePipe.notify();
                    }
                }
                ((ReplyResult) result).success(true);
                break;
            case "setPortParameters":
                int baudRate = (int) call.argument("baudRate");
                int dataBits = (int) call.argument("dataBits");
                int stopBits = (int) call.argument("stopBits");
                int parity = (int) call.argument("parity");
                // Reuses the port local declared in the "open" case, since the switch shares one
                // scope; the four settings are applied in this order.
                port = ((UsbSerialPort) this.port);
                port.setBaudRate(baudRate);
                port.setDataBits(dataBits);
                port.setStopBits(stopBits);
                port.setParity(parity);
                ((ReplyResult) result).success(null);
                break;
            default:
                ((ReplyResult) result).notImplemented();
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw rethrow(t) to end the path.
        throw (T) thrown;
    }
}
