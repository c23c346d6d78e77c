/*
 * Stores an integer capacity, set once at construction.
 */
package queue;

public class BoundedQueue {
    public final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }
}
