/*
 * The ordinals are DEFAULT 0, VERY_LOW 1 and HIGHEST 2.
 */
package events;

// Stored and mapped by ordinal (PriorityMapper), so the order is part of the format.
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
