package queue;

import java.util.ArrayDeque;

public class BoundedQueue {
    public final int capacity;
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(Object item) {
        if (items.size() >= capacity) {
            items.poll();
        }
        items.add(item);
    }

    public synchronized Object poll() {
        return items.poll();
    }

    public synchronized int size() {
        return items.size();
    }
}
