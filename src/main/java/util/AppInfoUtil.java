/*
 * Two small string helpers, and neither of them ever returns null.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoUtil {

    /**
     * The versionName of this package, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the manifest, so a null is mapped to the same "" that
            // the failure case returns.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Upper-cases the first letter: "pixel 8" gives "Pixel 8"; null or "" gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        // Only the first char changes and the rest keeps its case, so "mODEL" becomes "MODEL".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
