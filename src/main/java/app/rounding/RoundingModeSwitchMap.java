/*
 * Static table from a RoundingMode's ordinal to a fixed case number from 1 to 8, filled once when
 * the class initialises. A switch keyed on these numbers therefore does not depend on the enum's
 * declaration order.
 */
package app.rounding;

import java.math.RoundingMode;

/**
 * Table that maps each {@link RoundingMode} ordinal to the case index used by switch statements
 * over {@link RoundingMode}.
 */
public final class RoundingModeSwitchMap {
    /**
     * Sized to the enum's constant count. Any slot not assigned below reads 0, which matches none
     * of the case numbers.
     */
    public static final int[] CASE_BY_ORDINAL = new int[RoundingMode.values().length];

    static {
        try {
            // Each assignment is guarded on its own, so a missing constant leaves only its own
            // slot at 0.
            CASE_BY_ORDINAL[RoundingMode.UNNECESSARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.FLOOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.UP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.CEILING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_DOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_UP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_EVEN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
