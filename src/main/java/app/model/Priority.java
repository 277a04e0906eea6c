/*
 * Declaration order gives the ordinals DEFAULT 0, VERY_LOW 1 and HIGHEST 2.
 */
package app.model;

/**
 * How urgently a transport event is sent. PriorityMapping stores each one as an int.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
