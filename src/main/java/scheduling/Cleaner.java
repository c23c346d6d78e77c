/*
 * Two untyped, mutable store references, both null until callers assign them.
 */
package scheduling;

public class Cleaner {
    public Object store;
    public Object metricsStore;
}
