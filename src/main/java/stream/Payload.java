/*
 * Empty marker type passed as the input of a suspendable task.
 */
package stream;

public class Payload {
}
