/*
 * A String-keyed HashMap of untyped values, with nothing added.
 */
package collection;

import java.util.HashMap;

public class Store extends HashMap<String, Object> {
}
