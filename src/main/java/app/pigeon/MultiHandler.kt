/*
 * Each instance acts as one of many small callbacks, chosen by the integer kind given at
 * construction. The jobs are turning database rows into transport contexts, encoding events,
 * handling channel replies, registering components, answering camera and webview requests, and
 * supplying camera surfaces. Every override switches on kind and ends in an else branch that takes
 * every value not listed, so an unlisted kind still runs that method's default. Apart from kind,
 * the only state is the SingletonHolder instance that getComponents creates once and reuses.
 * Request handlers all unpack a list, run one call inside try and reply with either a success
 * result or a wrapped error.
 */
package app.pigeon

import Bootstrap.ErrorReporter
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.hardware.camera2.CaptureRequest
import android.os.Message
import android.util.Base64
import android.view.Surface
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.SurfaceRequest
import camera.ResultListener
import channel.Disposable
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import common.ErrorWrapper
import common.EventBus
import common.ExecutorUtils
import common.PigeonErrors
import components.ComponentRegistrarCompat
import components.DependencyHelper
import encoding.Encoders
import events.Event
import graphics.SurfaceCallback
import imaging.ImageUtil
import io.sentry.internal.debugmeta.ReplyCallback
import lifecycle.Lifecycle
import lifecycle.Observer
import listeners.Listener
import observe.ObservableKind
import observe.Observation
import plugin.bridge.PluginHandler
import priority.PriorityMapper
import registry.Provider
import registry.SingletonHolder
import registry.Subscriber
import reporting.Reportable
import results.Results
import tasks.DependencyMarker
import tasks.Request
import transport.EventFactory
import webview.DownloadStartEvent
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.Arrays

/**
 * kind is read on every call and never reassigned, so a given instance always takes the same
 * branch of each method.
 */
class MultiHandler(@JvmField val kind: Int) : ComponentRegistrarCompat, Listener, Reportable, ResultListener, DependencyMarker, Disposable, Lifecycle, Observer {
    override fun apply(o: Any?): Any? =
        when (kind) {
            // Kind 1 is an identity mapping and returns the argument untouched.
            1 -> o

            2 -> {
                // Collects the transport contexts that still have stored events
                val cursor = (o as SQLiteDatabase)
                    .rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>(),
                    )
                // The list is declared before try so it can be returned after finally has closed
                // the cursor; if a row throws, the cursor still closes and the exception
                // propagates with no partial list returned.
                val contexts: ArrayList<Any?>
                try {
                    contexts = ArrayList()
                    // Column indexes follow the SELECT order: 0 is _id, which is not read here, 1
                    // is backend_name, 2 is priority and 3 is extras.
                    while (cursor.moveToNext()) {
                        val eventBuilder = EventFactory.create()
                        eventBuilder.setName(cursor.getString(1))
                        // Priority is stored as an integer and mapped back through
                        // PriorityMapper.fromValue.
                        eventBuilder.priority = PriorityMapper.fromValue(cursor.getInt(2))
                        val string = cursor.getString(3)
                        // A null extras column stays null rather than being decoded.
                        eventBuilder.extras = if (string == null) null else Base64.decode(string, Base64.DEFAULT)
                        contexts.add(eventBuilder.build())
                    }
                } finally {
                    // Closing in finally releases the cursor even when a row fails, for example
                    // when the extras text is not valid Base64 and decode throws
                    // IllegalArgumentException.
                    cursor.close()
                }
                contexts
            }

            // Kind 3 reports whether the cursor has at least one row, so a count of 0 gives false
            // and a count of 1 or more gives true.
            3 -> (o as Cursor).count > 0

            else -> {
                val payload = o as Event
                val encoder = Encoders.encoder
                val out = ByteArrayOutputStream()
                try {
                    encoder.encode(payload, out)
                } catch (e: IOException) {
                    // An encoding failure leaves whatever was written so far
                }
                // No IOException escapes this branch, so the caller always gets a byte array back,
                // possibly empty.
                out.toByteArray()
            }
        }

    /**
     * Kind 25 and every other kind handle replies the same way and differ only in the channel
     * named in the error report.
     */
    override fun onMessage(message: Any?) {
        when (kind) {
            25 ->
                if (message is List<*>) {
                    // An error reply carries code, message and details
                    if (message.size > 1) {
                        // The third element is cast to String?, so a null details value is
                        // accepted while the code and message must be non-null strings.
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        EventBus.post(DownloadStartEvent(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.",
                        "",
                    )
                }

            else ->
                if (message is List<*>) {
                    // A list of zero or one element counts as a success reply and posts nothing.
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        EventBus.post(DownloadStartEvent(code, errorMessage, details))
                    }
                } else {
                    ErrorReporter.report(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage'.",
                        "",
                    )
                }
        }
    }

    override fun getStatusCode(request: Request): Any? =
        when (kind) {
            // Kind 5 returns 403, and every other kind returns -1.
            5 -> 403
            else -> -1
        }

    override fun getComponents(container: PluginHandler): Any? =
        when (kind) {
            0 -> FirebaseInstallationsRegistrar.create(container)
            8 -> FirebaseMessagingRegistrar.create(container)
            else -> {
                // The set holds every registered Subscriber, requested as a required dependency of
                // the container.
                val subscribers = container.getSetDependency(DependencyHelper.getRequired(Subscriber::class.java))
                // Lazily creates the shared holder with double-checked locking
                var holder = SingletonHolder.instance
                if (holder == null) {
                    synchronized(SingletonHolder::class.java) {
                        // The instance is read again inside the lock so that two threads that both
                        // saw null before locking create only one holder.
                        holder = SingletonHolder.instance
                        if (holder == null) {
                            holder = SingletonHolder(0)
                            SingletonHolder.instance = holder
                        }
                    }
                }
                // Every Provider built here shares the same holder, whichever thread got there
                // first.
                Provider(subscribers, holder)
            }
        }

    /**
     * Each branch catches Throwable, so a failing camera or webview call becomes an error reply.
     * Kinds 11 to 21 wrap errors with ErrorWrapper, and kinds 22 to 28 use PigeonErrors. Any
     * unlisted kind, such as 25 or 27, falls to the else branch and denies a PermissionRequest.
     */
    override fun handleRequest(event: Any?, callback: ReplyCallback) {
        when (kind) {
            11 -> {
                val camera = (event as List<*>)[0] as Camera
                // Results.of wraps the successful value for the reply.
                val result = try {
                    Results.of(camera.getCameraInfo())
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            12 -> {
                val info = (event as List<*>)[0] as CameraInfo
                val result = try {
                    // Observation pairs the returned observable with a kind tag, so the receiver
                    // can tell camera state from the zoom state of kind 13.
                    Results.of(Observation(info.getCameraState(), ObservableKind.CAMERA_STATE))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            13 -> {
                val info = (event as List<*>)[0] as CameraInfo
                val result = try {
                    Results.of(Observation(info.getZoomState(), ObservableKind.ZOOM_STATE))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            14 -> {
                val args = event as List<*>
                val options = args[0] as CaptureRequestOptions
                val key = args[1] as CaptureRequest.Key<*>
                val result = try {
                    // The Camera2 key becomes a config option. Retrieving it with a null default
                    // yields null when the options hold no value for that key.
                    val option = Camera2ImplConfig.createCaptureRequestOption(key)
                    Results.of(options.config.retrieveOption(option, null))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            15 -> {
                val image = (event as List<*>)[0] as ImageProxy
                val result = try {
                    // The array from getPlanes() is spread into a fixed-size list for the reply.
                    Results.of(Arrays.asList(*image.getPlanes()))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            16 -> {
                val image = (event as List<*>)[0] as ImageProxy
                val result = try {
                    // Closing releases the image back to its producer, and the proxy must not be
                    // read afterwards; success replies with null.
                    image.close()
                    Results.of(null)
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            17 -> {
                val args = event as List<*>
                // Width and height arrive as Long and are handed to ImageUtil.convertPlanes
                // without conversion.
                val width = args[0] as Long
                val height = args[1] as Long
                val planes = args[2] as List<*>
                val result = try {
                    Results.of(ImageUtil.convertPlanes(width, height, planes))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            18 -> {
                val point = (event as List<*>)[0] as MeteringPoint
                val result = try {
                    // The metering point size is a float, widened to Double for the reply.
                    Results.of(point.size.toDouble())
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            19 -> {
                val args = event as List<*>
                val factory = args[0] as MeteringPointFactory
                val x = args[1] as Double
                val y = args[2] as Double
                // The coordinates arrive as Double and are narrowed to the float type the factory
                // takes, so 0.3 becomes the nearest float value.
                val pointX = x.toFloat()
                val pointY = y.toFloat()
                val result = try {
                    // The size is fixed at 0.15f here, while kind 20 takes the size from the
                    // caller's fourth argument.
                    Results.of(factory.createPoint(pointX, pointY, 0.15f))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            20 -> {
                val args = event as List<*>
                val factory = args[0] as MeteringPointFactory
                val x = args[1] as Double
                val y = args[2] as Double
                val size = args[3] as Double
                val pointX = x.toFloat()
                val pointY = y.toFloat()
                val pointSize = size.toFloat()
                val result = try {
                    Results.of(factory.createPoint(pointX, pointY, pointSize))
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            21 -> {
                val selector = (event as List<*>)[0] as CameraSelector
                val result = try {
                    // lensFacing may be null when the selector does not filter on lens direction,
                    // and that null is replied as is.
                    Results.of(selector.lensFacing)
                } catch (e: Throwable) {
                    ErrorWrapper.wrap(e)
                }
                callback.reply(result)
            }

            22 -> {
                val message = (event as List<*>)[0] as Message
                val result = try {
                    // sendToTarget delivers the message to its Handler; if that throws, the
                    // exception becomes an error reply.
                    message.sendToTarget()
                    Results.of(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }

            23 -> {
                val certificate = (event as List<*>)[0] as Certificate
                val result = try {
                    // The checked CertificateEncodingException is rethrown as a RuntimeException,
                    // which the outer catch turns into an error reply carrying it as the cause.
                    val encoded = try {
                        certificate.encoded
                    } catch (e: CertificateEncodingException) {
                        throw RuntimeException(e)
                    }
                    Results.of(encoded)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }

            24 -> {
                val customViewCallback = (event as List<*>)[0] as WebChromeClient.CustomViewCallback
                val result = try {
                    // This tells the WebView that the custom view has been dismissed; success
                    // replies with null.
                    customViewCallback.onCustomViewHidden()
                    Results.of(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }

            26 -> {
                val args = event as List<*>
                val permissionsCallback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val result = try {
                    // origin is the page the decision applies to, allow grants or refuses location
                    // access, and retain asks the WebView to remember the decision for that
                    // origin.
                    permissionsCallback.invoke(origin, allow, retain)
                    Results.of(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }

            28 -> {
                val args = event as List<*>
                val request = args[0] as PermissionRequest
                @Suppress("UNCHECKED_CAST")
                val resources = args[1] as List<String>
                val result = try {
                    // grant takes an array, so the list of resource names is copied into one; an
                    // empty list grants nothing.
                    request.grant(resources.toTypedArray())
                    Results.of(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }

            else -> {
                // The whole request is refused, and success replies with null.
                val request = (event as List<*>)[0] as PermissionRequest
                val result = try {
                    request.deny()
                    Results.of(null)
                } catch (e: Throwable) {
                    PigeonErrors.wrap(e)
                }
                callback.reply(result)
            }
        }
    }

    /**
     * The second argument is discarded, so this builds the same instance as the primary
     * constructor.
     */
    constructor(kind: Int, ignored: Any?) : this(kind)

    override fun createSurface(surfaceRequest: SurfaceRequest) {
        // The buffer size is set from the requested resolution before a Surface wraps the texture.
        // Detaching from the GL context leaves the texture bound to no context.
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(surfaceRequest.resolution.width, surfaceRequest.resolution.height)
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        // CameraX writes frames into the surface and calls the SurfaceCallback, on the executor
        // from ExecutorUtils, once it stops using the surface.
        surfaceRequest.provideSurface(
            surface,
            ExecutorUtils.executor(),
            SurfaceCallback(0, surface, surfaceTexture),
        )
    }
}
