/*
 * Runs one operation per incoming call, chosen by the callId fixed at construction, and sends
 * exactly one reply through the callback. Each branch reads its positional arguments from a list,
 * casts handler to NativeHandle and, in most branches, its controller to SessionController. Any
 * Throwable raised inside a try block is turned into an error reply instead of propagating. The
 * argument casts happen before the try, so a wrongly shaped argument list throws out of
 * onMethodCall and no reply is sent.
 */
package sentry.bridge

import android.util.Log
import controller.SessionController
import io.sentry.NativeHandle
import io.sentry.internal.debugmeta.ReplyCallback
import messaging.Lifecycle

/**
 * callId never changes, so one instance always serves the same branch; only the handler cast is
 * repeated on every call.
 */
class SentryMethodHandler(@JvmField val handler: SentryHandle, @JvmField val callId: Int) : Lifecycle {
    // Replies with a one-element list holding the result, or with
    // [exception class, exception text, cause and stack trace] on failure.
    override fun onMethodCall(arguments: Any?, callback: ReplyCallback) {
        // Values 0 to 5 select a fixed branch; any other value, negatives included, falls through
        // to the lookupAll branch.
        when (callId) {
            0 -> {
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    listOf(output.getSession())
                } catch (error: Throwable) {
                    // String concatenation prints "null" for the cause when the Throwable has
                    // none.
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            1 -> {
                // Numbers must arrive as Long, so an Int element fails this cast before the try is
                // reached.
                val args: List<Any?> = arguments as List<Any?>
                val first = args[0] as Long
                val second = args[1] as Long
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    (output.controller as SessionController).update(first.toInt(), second.toInt())
                    // update's result is not used, so true stands for success.
                    listOf(true)
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            2 -> {
                val args = arguments as List<Any?>
                // Nullable casts let a null element pass through to lookup as null, and a missing
                // element still throws.
                val first = args[0] as Long?
                val second = args[1] as Long?
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    listOf((output.controller as SessionController).lookup(
                        first?.toInt(),
                        second?.toInt(),
                        false))
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            3 -> {
                val args = arguments as List<Any?>
                val first = args[0] as Long
                val second = args[1] as Long
                // A null or non-Boolean third element fails this cast outside the try.
                val flag = args[2] as Boolean
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    listOf((output.controller as SessionController).compute(first.toInt(), second.toInt(), flag))
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            4 -> {
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    (output.controller as SessionController).reset()
                    // Like update, reset reports success as a single true.
                    listOf(true)
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            5 -> {
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    // If session is not a Session, the cast fails inside the try and becomes an
                    // error reply.
                    listOf((output.controller as SessionController).session as Session)
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
            else -> {
                val args = arguments as List<Any?>
                // Only the list itself is type-checked here; its elements are not checked as Long
                // until lookupAll reads them.
                val ids = args[0] as List<Long>
                val result: List<Any?> = try {
                    val output = handler as NativeHandle
                    listOf(output.lookupAll(ids))
                } catch (error: Throwable) {
                    listOf(error.javaClass.simpleName, error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error))
                }
                callback.reply(result)
            }
        }
    }
}
