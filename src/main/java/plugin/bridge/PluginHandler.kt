/*
 * One class plays several unrelated roles, chosen by the kind each constructor sets, and reuses
 * five untyped fields differently per kind. Kind 4 restores a comma-separated topic queue from
 * shared preferences. Kind 1 wires a still-capture node from capture options into readers, edges
 * and a processing stage. Kind 9 polls a boolean producer and streams changes, and the default
 * stream path subscribes a sink to realtime connection, channel, presence or message events. Kind
 * 15 guards a delegate dependency container with declared key sets, and kind 3 builds an upload
 * scheduler from five sources. Only toString, onListen and onCancel branch on kind; the other
 * methods read the fields without checking kind, so calling one on the wrong kind fails at a cast.
 */
package plugin.bridge

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Range
import android.util.Size

import api.ApiCodec
import api.ApiOptions
import api.FlutterApiBridge

import app.proxy.NodeCallback

import audio.AudioSpecValue
import audiosettings.AudioSettingsValue

import backends.BackendRegistry

import bitmaps.BitmapConverter

import camera2.CaptureUnpacker

import cameracore.ColorRange
import cameracore.ImageReaderWrapper
import cameracore.InputInfo
import cameracore.SafeCloseReader

import cameraimpl.CameraHandle
import cameraimpl.CaptureCallback
import cameraimpl.CaptureConfigBuilder
import cameraimpl.CaptureOptions
import cameraimpl.FormatOptions
import cameraimpl.ImageReaderHandle
import cameraimpl.ImmediateSurface
import cameraimpl.ManagedSurface
import cameraimpl.OutputConfigValue
import cameraimpl.SharedHandler
import cameraimpl.UseCaseOptions

import capture.NodeState

import channels.EventStreamHandler
import channels.ForwardingSink
import channels.MessageCoder
import channels.MessageSender
import channels.PlatformChannel
import channels.StreamSink

import components.ComponentSpec
import components.DependencyContainer
import components.DependencyKey
import components.DependencySpec
import components.GuardedPublisher

import config.IoOptions
import config.TargetOptions

import cropping.BitmapCropper

import decoding.ImageDecoder

import disk.DiskWriter

import dualprocessing.DualOutput
import dualprocessing.DualSurfaceProcessor
import dualprocessing.PostRunnable

import encoding.BitmapEncoder

import errors.ComponentException

import events.EventPublisher

import factories.ValueFactory

import futures.FutureUtils

import hosts.ApiHost

import imagecapture.CaptureInput
import imagecapture.CaptureOutput
import imagecapture.ImageAvailableHandler
import imagecapture.NodeCaptureCallback
import imagecapture.ProcessingStage
import imagecapture.RequestConsumer
import imagecapture.SharedAdapter
import imagecapture.SurfaceCloseTask

import injection.InstanceSource

import io.ably.lib.types.AblyException
import io.sentry.NativeHandle

import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.Timer
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

import logging.LogUtil

import packets.InputConverter

import persistence.EventStorage

import polling.PollTask

import processing.Edge
import processing.EdgeNode
import processing.OutputFutureFactory

import providers.ValueProvider

import readers.CaptureCallbacks

import realtime.MessageMulticaster
import realtime.PresenceMulticaster
import realtime.RealtimeChannel

import scheduler.UploadScheduler

import scheduling.JobScheduler

import storage.Cache

import streams.ChannelStateForwarder
import streams.ConnectionStateForwarder
import streams.EventMessage
import streams.HandleMessage
import streams.InstanceStore
import streams.MessageForwarder
import streams.PresenceForwarder

import synchronization.SyncGuard

import util.CameraLogger
import util.Checks
import util.ExecutorUtils
import util.ImageReaders
import util.ThreadChecks

class PluginHandler : ValueFactory, EventStreamHandler, DependencyContainer {
    // Selects which of the merged roles this instance plays
    @JvmField
    val kind: Int
    /**
     * Meaning depends on kind: kind 4 keeps the preferences here, kind 9 the producer, kind 1 the
     * capture options, kind 15 the direct key set, kind 3 the executor source and kind 13 the
     * InstanceStore.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Kind 4 holds the preference key, kind 9 the current ForwardingSink, kind 1 the built capture
     * config, kind 15 the provider keys and the realtime path its ConnectionStateForwarder.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Kind 4 holds the separator regex, kind 9 the polling Timer, kind 1 the NodeState, kind 15
     * the set keys, kind 0 a Cache and the realtime path its ChannelStateForwarder.
     */
    @JvmField
    var tertiary: Any? = null
    /**
     * Kind 4 holds the ArrayDeque, kind 9 the last boolean seen, kind 1 the ProcessingStage, kind
     * 15 the set-provider keys and the realtime path its MessageForwarder.
     */
    @JvmField
    var quaternary: Any? = null
    /**
     * Kind 15 holds the delegate container, kind 9 a main-looper Handler, kind 1 the CaptureInput,
     * kind 14 the joined identifier and the realtime path its PresenceForwarder; runOnMainThread
     * expects a Context here.
     */
    @JvmField
    var context: Any? = null
    // Kind 15: the event types the component declares it publishes
    @JvmField
    var publishedEvents: Set<*>? = null

    /**
     * No method in this class reads or writes instance or counter.
     */
    companion object {
        @JvmField
        var instance: PluginHandler? = null
        @JvmField
        var counter: Int = 0

        // Builds the topic operation queue and restores its entries from the preferences
        @JvmStatic
        fun createQueue(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): PluginHandler {
            // The kind 4 constructor fills the fields with the preferences, the key
            // topic_operation_queue, the separator comma and an empty deque, all read back below.
            val handler = PluginHandler(preferences, executor)
            val queue = handler.quaternary as ArrayDeque<String>
            // Rebuilding under the deque's own lock keeps any code that also synchronizes on it
            // from seeing a half-restored queue.
            synchronized(queue) {
                queue.clear()
                // A missing key returns the empty default, which skips restoration and leaves the
                // queue empty.
                val stored = (handler.primary as SharedPreferences).getString(handler.secondary as String, "")
                // Text without a separator is skipped entirely, so a single item is only restored
                // if a comma follows it. For example, "a" restores nothing, while "a," restores
                // one item.
                if (!TextUtils.isEmpty(stored) && stored!!.contains(handler.tertiary as String)) {
                    // The separator is compiled as a regular expression, and limit -1 keeps
                    // trailing empty pieces for the loop to drop. For example, "t1,,t2," splits
                    // into t1, "", t2, "" and restores only t1 and t2.
                    val items = Pattern.compile(handler.tertiary as String).split(stored, -1)
                    if (items.isEmpty()) {
                        Log.e(
                            "FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided"
                        )
                    }
                    for (item in items) {
                        // Empty pieces from doubled or trailing separators are not queued.
                        if (!TextUtils.isEmpty(item)) {
                            queue.add(item)
                        }
                    }
                }
            }
            return handler
        }

        @JvmStatic
        fun logError(error: Throwable) {
            // The class name, message and full stack trace go into one log line under a fixed tag,
            // and the error is not rethrown.
            Log.e(
                "WebChromeClientImpl",
                error.javaClass.simpleName + ", Message: " + error.message + ", Stacktrace: " + Log.getStackTraceString(error)
            )
        }
    }

    /**
     * Kind 9 records the producer's first value as the baseline that updateValue compares against,
     * and keeps a main-looper Handler so changes reach the sink on the main thread.
     */
    constructor(primary: () -> Boolean) {
        kind = 9
        this.primary = primary
        quaternary = primary.invoke()
        context = Handler(Looper.getMainLooper())
    }

    /**
     * Kind 6 passes a bridge over the messenger to a SharedAdapter, keeps the resulting ApiHost in
     * secondary, and stores the context and options as given.
     */
    constructor(binaryMessenger: MessageSender, context: Context?, options: ApiOptions?) {
        kind = 6
        primary = binaryMessenger
        val bridge = FlutterApiBridge(binaryMessenger)
        val adapter = SharedAdapter(19, bridge)
        secondary = ApiHost(adapter)
        this.context = context
        quaternary = options
    }

    /**
     * The InstanceStore is read under the class lock, and the default branches of onListen and
     * onCancel resolve realtime clients from it by handle.
     */
    constructor() {
        kind = 13
        this.primary = synchronized(InstanceStore::class.java) { InstanceStore.instance }
    }

    /**
     * Kind 0 keeps a context for runOnMainThread, the channel options, and a new Cache in
     * tertiary.
     */
    constructor(context: Context?, options: PlatformChannel?) {
        kind = 0
        quaternary = options
        this.context = context
        tertiary = Cache(5)
    }

    /**
     * Kind 3 only stores the five sources, and get resolves all of them again on every call.
     */
    constructor(
        executorSource: InstanceSource?,
        backendSource: InstanceSource?,
        schedulerSource: SharedHandler?,
        storeSource: InstanceSource?,
        guardSource: InstanceSource?
    ) {
        kind = 3
        this.primary = executorSource
        this.secondary = backendSource
        this.tertiary = schedulerSource
        this.quaternary = storeSource
        this.context = guardSource
    }

    /**
     * The identifier joins the three strings with hyphens. For example, authority a, package p and
     * query q give a-p-q, and a null query gives a-p-null.
     */
    constructor(authority: String, packageName: String, query: String?, certificates: List<*>) {
        kind = 14
        primary = authority
        secondary = packageName
        tertiary = query
        quaternary = certificates
        context = "$authority-$packageName-$query"
    }

    /**
     * Building this directly leaves the deque empty; createQueue is what restores the stored
     * entries.
     */
    constructor(preferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?) {
        kind = 4
        quaternary = ArrayDeque<String>()
        primary = preferences
        secondary = "topic_operation_queue"
        tertiary = ","
        this.context = executor
    }

    /**
     * Kind 5 stores the processor and both cameras, and linkOutputEdges takes its cameras as
     * parameters rather than reading these fields.
     */
    constructor(primaryCamera: CameraHandle?, secondaryCamera: CameraHandle?, processor: DualSurfaceProcessor?) {
        kind = 5
        secondary = primaryCamera
        tertiary = secondaryCamera
        primary = processor
    }

    /**
     * Each declared dependency is sorted into one key set by its injection mode and type, and each
     * getter below checks only its own set before asking the delegate container.
     */
    constructor(helper: ComponentSpec, provider: DependencyContainer?) {
        kind = 15
        val directKeys = HashSet<DependencyKey>()
        val providerKeys = HashSet<DependencyKey>()
        val deferredKeys = HashSet<DependencyKey>()
        val setKeys = HashSet<DependencyKey>()
        val setProviderKeys = HashSet<DependencyKey>()
        for (dependency in helper.dependencies as Set<DependencySpec>) {
            val isDirect = dependency.injection == 0
            val type = dependency.type
            val key = dependency.key
            // Injection 0 is direct: type 2 goes to the set keys and any other type to the direct
            // keys.
            if (isDirect) {
                if (type == 2) {
                    setKeys.add(key)
                } else {
                    directKeys.add(key)
                }
            } else {
                // Injection 2 goes to the deferred keys. Any other non-direct injection goes to
                // set providers when the type is 2, and to plain providers otherwise. For example,
                // injection 1 with type 2 lands in setProviderKeys.
                if (dependency.injection == 2) {
                    deferredKeys.add(key)
                } else if (type == 2) {
                    setProviderKeys.add(key)
                } else {
                    providerKeys.add(key)
                }
            }
        }
        // A component that declares published events may also request an EventPublisher directly,
        // and getDependency wraps that publisher.
        if (helper.publishedEvents.isNotEmpty()) {
            directKeys.add(DependencyKey.of(EventPublisher::class.java))
        }
        // The read-only sets fix the declaration, so the membership checks in the getters cannot
        // be widened after construction.
        primary = Collections.unmodifiableSet<DependencyKey>(directKeys)
        secondary = Collections.unmodifiableSet<DependencyKey>(providerKeys)
        Collections.unmodifiableSet<DependencyKey>(deferredKeys)
        tertiary = Collections.unmodifiableSet<DependencyKey>(setKeys)
        quaternary = Collections.unmodifiableSet<DependencyKey>(setProviderKeys)
        publishedEvents = helper.publishedEvents
        this.context = provider
    }

    constructor(config: CaptureOptions, size: Size, characteristics: CameraCharacteristics?, virtualCamera: Boolean) {
        kind = 1
        // Building the node must happen on the main thread, and the check throws otherwise.
        ThreadChecks.checkMainThread()
        primary = config
        // The unpacker copies the options into a CaptureConfigBuilder. Without an unpacker, the
        // error names the target and falls back to the options' toString for the name.
        val unpacker = config.retrieve(UseCaseOptions.CAPTURE_UNPACKER, null) as CaptureUnpacker?
        if (unpacker == null) {
            val fallbackName = config.toString()
            val message = "Implementation is missing option unpacker for " +
                (config.retrieve(TargetOptions.TARGET_NAME, fallbackName) as String?)
            throw IllegalStateException(message)
        }
        val builder = CaptureConfigBuilder()
        unpacker.unpack(config, builder)
        secondary = builder.build()
        val node = NodeState()
        node.pending = null
        node.isolatedReader = null
        tertiary = node
        val ioExecutor = ExecutorUtils.ioExecutor()
        // Image processing runs on the configured IO executor and falls back to the shared IO
        // executor.
        val executor = config.retrieve(IoOptions.IO_EXECUTOR, ioExecutor) as Executor
        val stage = ProcessingStage(executor, characteristics)
        quaternary = stage
        val formats = ArrayList<Int>()
        // A nonzero output format asks for two outputs, RAW and then JPEG, which turns on every
        // secondary reader, surface and callback below. Otherwise exactly one format is used: the
        // buffer format if set, else JPEG_R or RAW when that image format is requested, else JPEG.
        if ((config.retrieve(FormatOptions.OUTPUT_FORMAT, 0) as Int) != 0) {
            formats.add(ImageFormat.RAW_SENSOR)
            formats.add(ImageFormat.JPEG)
        } else {
            val bufferFormat = config.retrieve(CaptureOptions.BUFFER_FORMAT, null) as Int?
            val format: Int
            // The buffer format wins over the image format. For example, BUFFER_FORMAT set to
            // YUV_420_888 gives the list YUV_420_888 whatever IMAGE_FORMAT says, and with neither
            // set the list is JPEG.
            if (bufferFormat != null) {
                format = bufferFormat
            } else {
                val imageFormat = config.retrieve(FormatOptions.IMAGE_FORMAT, null) as Int?
                format = if (imageFormat != null && imageFormat == ImageFormat.JPEG_R) ImageFormat.JPEG_R
                else if (imageFormat != null && imageFormat == ImageFormat.RAW_SENSOR) ImageFormat.RAW_SENSOR else ImageFormat.JPEG
            }
            formats.add(format)
        }
        val inputFormat = config.inputFormat()
        if (config.retrieve(CaptureOptions.READER_PROVIDER, null) != null) {
            throw ClassCastException()
        }
        // Two edges carry capture requests toward the node, one for the main output and one for
        // the secondary output, and their consumers are attached once the readers exist.
        val cameraEdge = Edge()
        val secondaryCameraEdge = Edge()
        val input = CaptureInput(size, inputFormat, formats, virtualCamera, cameraEdge, secondaryCameraEdge)
        context = input
        Checks.checkState("CaptureNode does not support recreation yet.", node.input == null && node.mainReader == null)
        node.input = input
        // The node's capture callback is later combined with each reader's own callback, so both
        // see every capture.
        var callback: CaptureCallback = NodeCaptureCallback(0, node)
        // A second output format means a second reader and capture callback
        val hasSecondary = formats.size > 1
        val reader: ImageReaderHandle
        val requestConsumer: RequestConsumer
        val secondaryReader: ImageReaderWrapper?
        val secondaryCallback: CaptureCallback?
        if (!virtualCamera) {
            val mainReader: ImageReaderWrapper
            // With two formats the main reader uses JPEG and the secondary uses RAW. The main camera
            // callback ends up combined with the JPEG reader's callback, and each reader holds at
            // most 4 images.
            if (hasSecondary) {
                mainReader = ImageReaderWrapper(size.width, size.height, ImageFormat.JPEG, 4)
                reader = mainReader
                val jpegCallback = CaptureCallbacks.combine(callback, mainReader.captureCallback)
                secondaryReader = ImageReaderWrapper(size.width, size.height, ImageFormat.RAW_SENSOR, 4)
                secondaryCallback = CaptureCallbacks.combine(callback, secondaryReader.captureCallback)
                callback = jpegCallback
            } else {
                // A single-format reader is created in the input format rather than the output
                // format chosen above.
                mainReader = ImageReaderWrapper(size.width, size.height, inputFormat, 4)
                reader = mainReader
                callback = CaptureCallbacks.combine(callback, mainReader.captureCallback)
                secondaryReader = null
                secondaryCallback = null
            }
            requestConsumer = RequestConsumer(node, 0)
        } else {
            val isolatedReader = ImageReaders.createIsolated(size.width, size.height, inputFormat, 4)
            reader = NativeHandle(isolatedReader)
            // The isolated reader is kept on the node as well as serving as the main reader.
            node.isolatedReader = reader
            requestConsumer = RequestConsumer(node, 1)
            secondaryCallback = null
            secondaryReader = null
        }
        input.cameraCallback = callback
        // secondaryCallback is non-null only in the real-camera, two-format case, so a virtual
        // camera never gets a secondary camera callback.
        if (hasSecondary && secondaryCallback != null) {
            input.secondaryCameraCallback = secondaryCallback
        }
        val surface = reader.surface
        // A reader without a surface fails here with NullPointerException before any input surface
        // is recorded.
        Objects.requireNonNull(surface)
        // Each input accepts its surface once, so a second assignment fails this check.
        Checks.checkState("The surface is already set.", input.surface == null)
        input.surface = ImmediateSurface(surface, size, inputFormat)
        node.mainReader = SafeCloseReader(reader)
        // Image-available events are delivered on the main thread, matching the main-thread checks
        // in configureSurfaces.
        reader.setImageListener(ImageAvailableHandler(0, node), ExecutorUtils.mainThreadExecutor())
        if (hasSecondary && secondaryReader != null) {
            val secondarySurface = secondaryReader.surface
            Checks.checkState("The secondary surface is already set.", input.secondarySurface == null)
            input.secondarySurface = ImmediateSurface(secondarySurface, size, inputFormat)
            node.secondaryReader = SafeCloseReader(secondaryReader)
            secondaryReader.setImageListener(ImageAvailableHandler(0, node), ExecutorUtils.mainThreadExecutor())
        }
        // The secondary request edge gets a consumer even when only one format is used.
        cameraEdge.listener = requestConsumer
        secondaryCameraEdge.listener = RequestConsumer(node, 2)
        val outputEdge = Edge()
        val secondaryOutputEdge = Edge()
        // The node's output reaches the processing stage over two edges, which NodeCallback
        // handles with index 0 for the main edge and index 1 for the secondary edge.
        val output = CaptureOutput(outputEdge, secondaryOutputEdge, inputFormat, formats)
        node.output = output
        stage.inputEdge = output
        outputEdge.listener = NodeCallback(stage, 0)
        secondaryOutputEdge.listener = NodeCallback(stage, 1)
        // Each processing step gets its own converter instance, and the JPEG converter is built
        // from the stage's quirks.
        stage.inputConverter = InputConverter()
        val quirks = stage.quirks
        stage.jpegConverter = SharedAdapter(quirks)
        stage.bitmapCropper = BitmapCropper(1)
        stage.diskWriter = DiskWriter()
        stage.imageDecoder = ImageDecoder(1)
        stage.resultConverter = androidx.camera.core.imagecapture.JpegImage2Result()
        stage.bitmapConverter = BitmapConverter(1)
        // The bitmap encoder is installed only for YUV_420_888 input or when the stage reports the
        // JPEG quirk.
        if (inputFormat == ImageFormat.YUV_420_888 || stage.hasJpegQuirk) {
            stage.bitmapEncoder = BitmapEncoder(1)
        }
    }

    /**
     * Only kind 14 has a custom text form; every other kind falls back to Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            14 -> {
                val format = StringBuilder()
                format.append("FontRequest {mProviderAuthority: " + primary + ", mProviderPackage: " + secondary + ", mQuery: " + tertiary + ", mCertificates:")
                var i2 = 0
                while (true) {
                    // The size is cast again on each pass, so quaternary must hold a list of lists
                    // of byte arrays or the cast fails.
                    val count = (quaternary as List<List<ByteArray>>).size
                    if (i2 >= count) break
                    // Each certificate list is printed in brackets, with each certificate quoted
                    // as Base64. For example, one list holding bytes 1, 2, 3 prints [ "AQID"
                    // followed by a line break and a closing quote ].
                    format.append(" [")
                    val set: List<ByteArray> = (quaternary as List<List<ByteArray>>).get(i2)
                    var i3 = 0
                    while (i3 < set.size) {
                        format.append(" \"")
                        // Base64.DEFAULT wraps long output and ends it with a line break, so
                        // certificates print with newlines inside the quotes.
                        format.append(Base64.encodeToString(set[i3], Base64.DEFAULT))
                        format.append("\"")
                        i3++
                    }
                    format.append(" ]")
                    i2++
                }
                format.append("}")
                format.append("mCertificatesArray: 0")
                return format.toString()
            }

            else -> return super.toString()
        }
    }

    fun buildAudioSettings(): AudioSettingsValue {
        var missing = ""

        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        // All five fields must already hold Int values. A null or another type fails at these
        // casts before any validation runs.
        val audioSource = primary as Int
        val captureSampleRateHz = secondary as Int
        val encodeSampleRateHz = tertiary as Int
        val channelCount = quaternary as Int
        val audioFormat = context as Int
        val settings = AudioSettingsValue(audioSource, captureSampleRateHz, encodeSampleRateHz, channelCount, audioFormat)

        // A value of -1 marks an unset source or format, while the rates and the channel count
        // must be positive. For example, channelCount 0 with audioFormat -1 throws
        // IllegalArgumentException ending in " channelCount audioFormat".
        if (audioSource == -1) {
            missing += " audioSource"
        }
        if (captureSampleRateHz <= 0) {
            missing += " captureSampleRate"
        }
        if (encodeSampleRateHz <= 0) {
            missing += " encodeSampleRate"
        }
        if (channelCount <= 0) {
            missing += " channelCount"
        }
        if (audioFormat == -1) {
            missing += " audioFormat"
        }
        require(!missing.isNotEmpty()) { "Required settings missing or non-positive:$missing" }

        return settings
    }

    fun buildOutputConfig(): OutputConfigValue {
        var missing = ""

        // Every field is required. Missing names are collected in field order, so a null
        // mirrorMode and a null dynamicRange give the message " mirrorMode dynamicRange" through
        // IllegalStateException.
        if (primary == null) missing += " surface"
        if (secondary == null) missing += " sharedSurfaces"
        if (tertiary == null) missing += " mirrorMode"
        if (quaternary == null) missing += " surfaceGroupId"
        if (context == null) missing += " dynamicRange"
        check(!missing.isNotEmpty()) { "Missing required properties:$missing" }

        // The casts fix the argument order: surface, shared surfaces, mirror mode, surface group
        // id, dynamic range.
        return OutputConfigValue(
            primary as ManagedSurface,
            secondary as List<*>,
            tertiary as Int,
            quaternary as Int,
            context as ColorRange
        )
    }

    fun buildAudioSpec(): AudioSpecValue {
        var missing = ""

        // Only bitrate and sampleRate are required, and the other three fields may be null or Int.
        if (primary == null) missing += " bitrate"
        if (quaternary == null) missing += " sampleRate"
        check(!missing.isNotEmpty()) { "Missing required properties:$missing" }

        return AudioSpecValue(
            primary as Range<*>,
            secondary as Int?,
            tertiary as Int?,
            quaternary as Range<*>,
            context as Int?
        )
    }

    // Closes the capture surfaces and releases their readers once the surfaces terminate
    fun configureSurfaces() {
        ThreadChecks.checkMainThread()
        val node = tertiary as NodeState
        ThreadChecks.checkMainThread()
        val input = node.input as CaptureInput
        val mainReader = node.mainReader as SafeCloseReader
        // The constructor sets the secondary reader only for real-camera capture with two formats,
        // so it may be null here.
        val secondaryReader = node.secondaryReader as SafeCloseReader?
        Objects.requireNonNull(input.surface).close()
        // Each reader is closed only after its surface's termination future completes. The
        // non-cancellation-propagating wrapper keeps a cancel of the listened future from
        // cancelling that termination.
        FutureUtils.nonCancellationPropagating(Objects.requireNonNull(input.surface).terminationFuture)
            .addListener(SurfaceCloseTask(mainReader, 0), ExecutorUtils.mainThreadExecutor())
        // The postview surface has no reader of its own here, so its close task receives null.
        val postviewSurface = input.postviewSurface
        if (postviewSurface != null) {
            postviewSurface.close()
            FutureUtils.nonCancellationPropagating(input.postviewSurface!!.terminationFuture)
                .addListener(SurfaceCloseTask(null, 1), ExecutorUtils.mainThreadExecutor())
        }
        // The secondary surface is closed only when the input was built with more than one output
        // format.
        if (input.outputFormats.size > 1) {
            val secondarySurface = input.secondarySurface
            if (secondarySurface != null) {
                secondarySurface.close()
                FutureUtils.nonCancellationPropagating(input.secondarySurface!!.terminationFuture)
                    .addListener(SurfaceCloseTask(secondaryReader, 2), ExecutorUtils.mainThreadExecutor())
            }
        }
        quaternary as ProcessingStage
    }

    fun linkOutputEdges(
        primaryCamera: CameraHandle?,
        secondaryCamera: CameraHandle?,
        primaryInput: EdgeNode,
        secondaryInput: EdgeNode,
        entry: Map.Entry<*, *>
    ) {
        val outputEdge = entry.value as EdgeNode
        CameraLogger.debug("DualSurfaceProcessorNode", "     -> outputEdge = " + outputEdge)
        // The primary description takes the primary stream's resolution and the crop, rotation and
        // mirroring from the entry key. It includes the primary camera only when that input
        // carries a camera transform.
        val imageNode = InputInfo(
            primaryInput.streamSpec.resolution,
            (entry.key as DualOutput).primaryConfig.cropRect,
            if (primaryInput.hasCameraTransform) primaryCamera else null,
            (entry.key as DualOutput).primaryConfig.rotationDegrees,
            (entry.key as DualOutput).primaryConfig.mirroring
        )
        // The preview description mirrors the one above, using the secondary input, the secondary
        // config and the secondary camera.
        val previewNode = InputInfo(
            secondaryInput.streamSpec.resolution,
            (entry.key as DualOutput).secondaryConfig.cropRect,
            if (secondaryInput.hasCameraTransform) secondaryCamera else null,
            (entry.key as DualOutput).secondaryConfig.rotationDegrees,
            (entry.key as DualOutput).secondaryConfig.mirroring
        )
        // The primary config's format goes to the output factory together with both descriptions.
        val merger = (entry.key as DualOutput).primaryConfig.format
        ThreadChecks.checkMainThread()
        outputEdge.checkNotClosed()
        // The linked flag is set before the asynchronous work starts, so a second call fails even
        // while the first is still pending.
        Checks.checkState("Consumer can only be linked once.", !outputEdge.linked)
        outputEdge.linked = true
        val softLink = outputEdge.settableSurface
        // When the edge's surface future resolves, OutputFutureFactory builds the output on the
        // main thread. The outcome then goes to a ReplyCallback that holds this handler and the
        // edge.
        FutureUtils.addCallback(
            FutureUtils.transformAsync(
                softLink.surfaceFuture(),
                OutputFutureFactory(outputEdge, softLink, merger, imageNode, previewNode),
                ExecutorUtils.mainThreadExecutor()
            ),
            io.sentry.internal.debugmeta.ReplyCallback(16, this, outputEdge),
            ExecutorUtils.mainThreadExecutor()
        )
    }

    /**
     * An Activity runs the task immediately if already on the UI thread, while the Handler path
     * always posts it. A context that is null or not a Context fails at the cast.
     */
    fun runOnMainThread(runnable: Runnable) {
        val c = this.context as Context
        if (c is Activity) {
            c.runOnUiThread(runnable)
        } else {
            val mainLooper = Looper.getMainLooper()
            val handler = Handler(mainLooper)
            handler.post(runnable)
        }
    }

    override fun onCancel(arguments: Any?) {
        when (kind) {
            9 -> {
                // Ends the stream unless another sink has already replaced this one
                val sink = secondary as ForwardingSink?
                if (sink != null && !(sink.ended as AtomicBoolean).getAndSet(true)) {
                    val streamHandler = sink.handler as SharedHandler
                    if ((streamHandler.secondary as AtomicReference<*>).get() === sink) {
                        val channel = streamHandler.tertiary as SharedHandler
                        (channel.primary as MessageSender).send(channel.secondary as String, null)
                    }
                }
                // Clearing the sink makes updateValue stop posting, and cancelling the Timer stops
                // its scheduled PollTask.
                secondary = null
                val timer = tertiary as Timer?
                timer?.cancel()
                tertiary = null
            }

            else -> {
                // A null argument cannot identify the subscription, so the call only logs a
                // warning and nothing is removed.
                if (arguments == null) {
                    LogUtil.warning("m3.b", "onCancel cannot decode null")
                } else {
                    val subUpdate = arguments as HandleMessage

                    val event = subUpdate.message as EventMessage
                    val method = event.eventName
                    val payload = event.params
                    var params: Map<*, *>? = null
                    if (payload != null) {
                        params = payload as Map<*, *>
                    }

                    // The ids here follow a different order than in onListen. For example,
                    // presence is 1 here but 3 there, so match the branches by name, not by
                    // number.
                    var methodId: Int = -1

                    if ("onRealtimeConnectionStateChanged".equals(method)) {
                        methodId = 0
                    } else if ("onRealtimePresenceMessage".equals(method)) {
                        methodId = 1
                    } else if ("onRealtimeChannelMessage".equals(method)) {
                        methodId = 2
                    } else if ("onRealtimeChannelStateChanged".equals(method)) {
                        methodId = 3
                    }
                    when (methodId) {
                        // Each branch removes the forwarder instance that onListen stored in the
                        // matching field, so the cancel must reach the same handler that did the
                        // listen.
                        0 -> (primary as InstanceStore).getRealtime(subUpdate.handle).connection.off(secondary as ConnectionStateForwarder)
                        1 -> {
                            val presence = (primary as InstanceStore).getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String).presence
                            val listener = context as PresenceForwarder
                            presence.listeners.remove(listener)
                            // A presence listener may also be registered for specific events, so
                            // it is removed from every event multicaster as well.
                            for (value in presence.eventListeners.values as Collection<PresenceMulticaster>) {
                                value.remove(listener)
                            }
                        }

                        2 -> {
                            val channel = (primary as InstanceStore).getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String)
                            val listener = quaternary as MessageForwarder
                            // Removal from both the channel listeners and every event multicaster
                            // happens under the channel's lock.
                            synchronized(channel) {
                                LogUtil.verbose(RealtimeChannel.TAG, "unsubscribe(); channel = " + channel.name)
                                channel.listeners.remove(listener)
                                for (value in channel.eventListeners.values as Collection<MessageMulticaster>) {
                                    value.remove(listener)
                                }
                            }
                        }

                        3 -> (primary as InstanceStore).getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String).off(tertiary as ChannelStateForwarder)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onListen(arguments: Any?, events: StreamSink?) {
        when (kind) {
            9 -> {
                // androidQueryPeriod must be an Int. A missing key or another type fails at this
                // cast before a timer starts.
                val periodMs: Int = (arguments as Map<*, *>)["androidQueryPeriod"] as Int
                secondary = events as ForwardingSink?
                val t = Timer(true)
                t.scheduleAtFixedRate(PollTask(0, this), 0L, periodMs.toLong())
                tertiary = t
            }

            else -> {
                // The raw sink is wrapped once and shared by whichever forwarder the event name
                // selects.
                val sink = ForwardingSink(events)
                val subUpdate = arguments as HandleMessage
                val event = subUpdate.message as EventMessage
                val method = event.eventName
                val payload = event.params
                try {
                    val params = if (payload == null) null else payload as Map<*, *>
                    var methodId: Int = -1

                    if ("onRealtimeConnectionStateChanged".equals(method)) {
                        methodId = 0
                    } else if ("onRealtimeChannelStateChanged".equals(method)) {
                        methodId = 1
                    } else if ("onRealtimeChannelMessage".equals(method)) {
                        methodId = 2
                    } else if ("onRealtimePresenceMessage".equals(method)) {
                        methodId = 3
                    }
                    // primary holds the InstanceStore captured by the no-argument constructor.
                    val client = primary as InstanceStore
                    when (methodId) {
                        0 -> {
                            val realtime = client.getRealtime(subUpdate.handle)
                            // A new forwarder replaces any earlier one in the same field, so a
                            // second listen for the same event overwrites the instance onCancel
                            // will remove.
                            secondary = ConnectionStateForwarder(sink, realtime)
                            realtime.connection.on(secondary as ConnectionStateForwarder)
                        }

                        1 -> {
                            tertiary = ChannelStateForwarder(6, sink)
                            client.getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String).on(tertiary as ChannelStateForwarder)
                        }

                        2 -> {
                            try {
                                quaternary = MessageForwarder(6, sink)
                                client.getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String).subscribe(quaternary as MessageForwarder)
                            } catch (e: AblyException) {
                                val errorInfo = e.errorInfo
                                sink.error(errorInfo.message, null, errorInfo)
                            }
                        }

                        3 -> {
                            try {
                                context = PresenceForwarder(6, sink)
                                client.getRealtime(subUpdate.handle).channels.get(params!!["channelName"] as String).presence.subscribe(context as PresenceForwarder)
                            } catch (e: AblyException) {
                                val errorInfo = e.errorInfo
                                sink.error(errorInfo.message, null, errorInfo)
                            }
                        }

                        else -> sink.error("unhandled event", method, null)
                    }
                } catch (e: AssertionError) {
                    sink.error(e.message, null, null)
                }
            }
        }
    }

    // Re-reads the value and forwards it to the sink on the main thread when it changed
    fun updateValue() {
        val current = (primary as () -> Boolean).invoke()
        // A value is posted only when it differs from the last one recorded, and it is recorded
        // even with no sink attached. For example, starting from true, the readings true, true,
        // false post only false.
        if (current != quaternary as Boolean?) {
            quaternary = current
            val sink = secondary as ForwardingSink?
            if (sink != null) {
                (context as Handler).post(PostRunnable(13, sink, current))
            }
        }
    }

    fun getLazySingleton(): MessageCoder {
        // The codec is built with this handler on the first call and kept in tertiary, so later
        // calls return the same codec.
        if (tertiary == null) {
            tertiary = ApiCodec(this)
        }
        return tertiary as ApiCodec
    }

    override fun get(): Any {
        // All five sources are resolved on every call, in order executor, backends, jobs, store
        // and guard, and each call returns a new UploadScheduler.
        val executor = (primary as InstanceSource).get() as Executor
        val backends = (secondary as InstanceSource).get() as BackendRegistry
        val jobs = (tertiary as SharedHandler).get() as JobScheduler
        val store = (quaternary as InstanceSource).get() as EventStorage
        val guard = (context as InstanceSource).get() as SyncGuard
        return UploadScheduler(executor, backends, jobs, store, guard)
    }

    /**
     * Only keys in the direct set may be requested. For EventPublisher the delegate's value must
     * cast to EventPublisher, and every call returns a new GuardedPublisher that passes it the
     * declared events.
     */
    override fun getDependency(type: Class<*>): Any? {
        val inActiveSet = (primary as Set<*>).contains(DependencyKey.of(type))
        if (!inActiveSet) {
            throw ComponentException("Attempting to request an undeclared dependency $type.", 0)
        }
        // The delegate is asked only after the declaration check passes.
        val instance = (context as DependencyContainer).getDependency(type)
        if (type != EventPublisher::class.java) {
            return instance
        }
        instance as EventPublisher
        return GuardedPublisher(publishedEvents, instance)
    }

    override fun getProvider(key: DependencyKey): ValueProvider {
        // Provider requests are checked against the provider keys, not the direct keys, so a type
        // declared only as direct cannot be fetched as a provider.
        val inActiveSet = (secondary as Set<*>).contains(key)
        if (!inActiveSet) {
            throw ComponentException("Attempting to request an undeclared dependency Provider<$key>.", 0)
        }
        return (context as DependencyContainer).getProvider(key)
    }

    override fun getSetDependency(key: DependencyKey): Set<*> {
        // Set requests are checked against the keys of direct dependencies of type 2.
        val inActiveSet = (tertiary as Set<*>).contains(key)
        if (!inActiveSet) {
            throw ComponentException("Attempting to request an undeclared dependency Set<$key>.", 0)
        }
        return (context as DependencyContainer).getSetDependency(key)
    }

    override fun getProviderByClass(type: Class<*>): ValueProvider {
        // This goes through getProvider, so the same provider-key check applies.
        return getProvider(DependencyKey.of(type))
    }

    override fun getDependencyByKey(key: DependencyKey): Any? {
        // The check matches getDependency, but by key, and an EventPublisher fetched this way is
        // returned without the GuardedPublisher wrapper.
        val inActiveSet = (primary as Set<*>).contains(key)
        if (!inActiveSet) {
            throw ComponentException("Attempting to request an undeclared dependency $key.", 0)
        }
        return (context as DependencyContainer).getDependencyByKey(key)
    }

    override fun getSetProvider(key: DependencyKey): ValueProvider {
        // Set-provider requests are checked against the keys of non-direct, non-deferred
        // dependencies of type 2.
        val inActiveSet = (quaternary as Set<*>).contains(key)
        if (!inActiveSet) {
            throw ComponentException("Attempting to request an undeclared dependency Provider<Set<$key>>.", 0)
        }
        return (context as DependencyContainer).getSetProvider(key)
    }
}
