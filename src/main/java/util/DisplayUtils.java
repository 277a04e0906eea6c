/*
 * A single conversion helper that reads the screen density from the context's resources.
 */
package util;

import android.content.Context;

public final class DisplayUtils {

    /**
     * Converts dp to whole pixels, rounded to the nearest: 12 dp at density 2.0 gives 24.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest: 1.5 dp at density
        // 1.5 gives 2.25 + 0.5 = 2.75, which becomes 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
