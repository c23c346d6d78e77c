/*
 * Receives messages one at a time through onMessage.
 */
package channel;

public interface Disposable {
    void onMessage(Object message);
}
