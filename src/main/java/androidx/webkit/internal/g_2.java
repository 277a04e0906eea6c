/*
 * Creates a class loader searching its own path before the parent, and lets an activity show above
 * the lock screen.
 */
package androidx.webkit.internal;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public final class g_2 {
    public static DelegateLastClassLoader a(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void b(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
