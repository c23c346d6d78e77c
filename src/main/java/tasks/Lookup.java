/*
 * Interface for a single action that forwards a Request's intent.
 */
package tasks;

public interface Lookup {
    void forwardIntent(Request r);
}
