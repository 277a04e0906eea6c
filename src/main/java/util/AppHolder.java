/*
 * A static holder with a fallback lookup: the getter and setter touch one unsynchronised field,
 * and currentApplication finds the running Application through reflection when nothing has set it.
 */
package util;

import android.app.Application;

/**
 * Holds the Application for code that has no Context at hand. BaseApplication sets it; callers
 * that find it unset resolve the running Application and cache it.
 */
public final class AppHolder {
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Returns the running Application from ActivityThread.currentApplication().
     */
    public static Application currentApplication() {
        try {
            // currentApplication is a static method, so invoke receives a null target; reflection
            // is used because ActivityThread is not part of the public SDK.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked IllegalStateException, so callers such
            // as ToastUtil and AppPrefs need no try block.
            throw new IllegalStateException(e);
        }
    }
}
