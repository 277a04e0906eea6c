/*
 * Gives the rating code one private SharedPreferences file, and an editor on it, so every rating
 * flag is read from and written to the same store.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

public final class RatePrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        return getPrefs(context).edit();
    }

}
