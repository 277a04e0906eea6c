/*
 * Two-way mapping between Priority constants and the integer codes 0 to 2. The static block builds
 * the reverse table from valueByPriority, so both directions agree.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

import app.model.Priority;

public final class PriorityMapping {

    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // keySet order is not sorted, but SparseArray.append falls back to an ordinary put when
        // keys arrive out of order.
        for (Priority key : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(key), key);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value != null) {
            return value;
        }

        // Reached only if a Priority constant was never added to valueByPriority above.
        throw new IllegalStateException(
                "PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }

        // Any code outside 0 to 2, such as 3 or -1, ends here.
        throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
}
