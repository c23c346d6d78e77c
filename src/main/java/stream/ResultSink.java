/*
 * Callback that receives each StreamEvent pushed to it, returning nothing.
 */
package stream;

public interface ResultSink {
    void accept(StreamEvent e);
}
