/*
 * Shares one pending object, starting as a new Store, among its callers.
 */
package messaging;

import collection.Store;

// Callers lock the registry itself around changes to pending.
public class Registry {
    public Object pending = new Store();
}
