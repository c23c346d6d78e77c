/*
 * Holds an optional Consumer listener, public and unset until assigned.
 */
package processing;

import function.Consumer;

public class Edge {
    public Consumer listener;
}
