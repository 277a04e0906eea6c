/*
 * Block lists kept as immutable Guava collections, so callers cannot change these shared static
 * values; the parameter names keep their declared order as a list.
 */
package measurement;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * What the analytics bridge refuses: origins reserved to the measurement service itself, event
 * names that only it logs, and parameters that mark an event that it has already handled.
 */
public final class OriginFilters {
    public static final ImmutableSet<String> BLOCKED_ORIGINS = ImmutableSet.of("app", "am");
    public static final ImmutableSet<String> BLOCKED_EVENTS = ImmutableSet.of("_e", "_s");
    public static final ImmutableList<String> BLOCKED_PARAMS = ImmutableList.of("_o", "_r");
}
