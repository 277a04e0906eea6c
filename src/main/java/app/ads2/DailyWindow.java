package app.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public final class DailyWindow {
    /**
     * Returns true on the first call (records that timestamp),
     * then returns true for the next 24 hours, and false thereafter.
     */
    public static boolean isWithinDay(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("ads_config_data", Context.MODE_PRIVATE);
        long start = prefs.getLong("DAILY_INIT_TIME", 0);
        long nowMs = System.currentTimeMillis();

        if (start == 0) {
            // first call: save current timestamp as start of our 24h window
            prefs.edit()
                    .putLong("DAILY_INIT_TIME", nowMs)
                    .apply();
            return true;
        }

        long elapsedMs = nowMs - start;
        // The window starts at the first call and is never renewed. A clock set back gives a
        // negative elapsed time and returns true.
        return elapsedMs <= DateUtils.DAY_IN_MILLIS;
    }
}
