/*
 * Immutable pair of a subscriber set and the SingletonHolder supplied with it.
 */
package registry;

import java.util.Set;

public final class Provider {
    public final Set<?> subscribers;
    public final SingletonHolder holder;

    public Provider(Set<?> subscribers, SingletonHolder holder) {
        this.subscribers = subscribers;
        this.holder = holder;
    }
}
