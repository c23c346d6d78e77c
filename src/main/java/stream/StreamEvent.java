/*
 * Empty event type carried to a ResultSink; it holds no data.
 */
package stream;

public class StreamEvent {
}
