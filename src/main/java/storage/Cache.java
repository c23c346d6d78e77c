/*
 * Android LruCache of untyped keys and values, capped at maxSize entries.
 */
package storage;

import android.util.LruCache;

public class Cache extends LruCache<Object, Object> {
    public Cache(int maxSize) {
        super(maxSize);
    }
}
