// Stand-in for the Ably SDK's async callback (io.ably.lib.types.Callback), without its type parameter.
package io.ably.lib.types;

public interface Callback {
    void onSuccess(Object result);

    void onError(ErrorInfo reason);
}
