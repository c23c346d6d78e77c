/*
 * Single-method callback that maps one object to another result.
 */
package reporting;

public interface Reportable {
    Object apply(Object o);
}
