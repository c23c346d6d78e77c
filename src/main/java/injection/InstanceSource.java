/*
 * Hands out an object instance through one argument-free get method.
 */
package injection;

public interface InstanceSource {
    Object get();
}
