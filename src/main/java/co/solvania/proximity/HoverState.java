/*
 * Plain mutable holder with package-private fields: the start time is taken at construction and
 * triggered starts false.
 */
package co.solvania.proximity;

/**
 * A beacon target being hovered over: since when, and whether the hover event was sent.
 */
class HoverState {
    long startedAt;
    boolean triggered;

    HoverState() {
        startedAt = System.currentTimeMillis();
    }
}
