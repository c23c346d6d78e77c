/*
 * Takes a database object and returns some result.
 */
package persistence;

public interface Reportable {
    Object applyDatabase(Object db);
}
