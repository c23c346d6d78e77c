/*
 * Captures one method-call reply in public fields for later inspection, serving as MethodResult,
 * ReplyResult and MethodResultCallback at once. Each public method is synchronized and passes
 * through reply, which flips replied before the payload fields are written.
 */
package messaging;

import channel.MethodResultCallback;
import plugin.ReplyResult;

// The one reply a method call gets; a second reply is a caller bug, as on a real channel.
public class ChannelReply implements MethodResult, ReplyResult, MethodResultCallback {
    public boolean replied;
    // "success", "error" or "notImplemented".
    public String outcome;
    public Object result;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;

    private void reply(String outcome) {
        // A second call of any kind throws here, before any field is written, so the first reply
        // stays intact; for example, error after success keeps outcome "success".
        if (replied) {
            throw new IllegalStateException("Reply already submitted");
        }
        replied = true;
        this.outcome = outcome;
    }

    @Override
    public synchronized void success(Object result) {
        reply("success");
        this.result = result;
    }

    @Override
    public synchronized void error(String code, String message, Object details) {
        reply("error");
        errorCode = code;
        errorMessage = message;
        errorDetails = details;
    }

    @Override
    public synchronized void notImplemented() {
        reply("notImplemented");
    }
}
