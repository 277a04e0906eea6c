package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibleHelper {
    public static final AccessibleHelper IMPL;

    /**
     * Makes the given object accessible.
     * @param o the reflected object
     */
    public abstract void makeAccessible(AccessibleObject o);

    static {
        // Chosen once, when the class is first loaded, and shared by all callers.
        IMPL = JavaVersion.getMajorJavaVersion() < 9 ? new LegacyAccessibleHelper() : new ModernAccessibleHelper();
    }
}
