/*
 * Checks three small mappings: PriorityMapping between Priority and ints, the case table
 * RoundingModeSwitchMap keeps by RoundingMode ordinal, and AccessibleHelper.IMPL opening a private
 * field for reflection.
 */
package app.priority;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.math.RoundingMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Priority;
import app.reflect.AccessibleHelper;
import app.rounding.RoundingModeSwitchMap;

@RunWith(RobolectricTestRunner.class)
public class MappingsTest {
    /**
     * A private field that the last test reads through reflection.
     */
    private final String hidden = "secret";

    @Test
    public void priorityMapsBothWaysAndRejectsUnknown() {
        for (Priority priority : Priority.values()) {
            // Every Priority survives the round trip, and HIGHEST maps to 2. Value 3 maps to no
            // priority and throws with the value in the message, and null throws
            // IllegalStateException.
            assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
        assertEquals("Unknown Priority for value 3",
                assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3)).getMessage());
        assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
    }

    @Test
    public void roundingModesGetDistinctCases() {
        int[] cases = RoundingModeSwitchMap.CASE_BY_ORDINAL;
        assertEquals(1, cases[RoundingMode.UNNECESSARY.ordinal()]);
        assertEquals(8, cases[RoundingMode.HALF_EVEN.ordinal()]);
        // The distinct count equals the number of modes, so no two modes share a case number.
        assertEquals(RoundingMode.values().length, java.util.Arrays.stream(cases).distinct().count());
    }

    @Test
    public void accessibleHelperOpensPrivateField() throws Exception {
        Field field = MappingsTest.class.getDeclaredField("hidden");
        AccessibleHelper.IMPL.makeAccessible(field);
        assertTrue(field.canAccess(this));
        assertEquals("secret", field.get(this));
    }
}
