/*
 * Calls setAccessible(true) directly and lets any SecurityException reach the caller, unlike the
 * other subclass, which catches it.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Before Java 9: setAccessible always works, or throws a SecurityException.
 */
public final class LegacyAccessibleHelper extends AccessibleHelper {
    @Override
    public void makeAccessible(AccessibleObject o) {
        o.setAccessible(true);
    }
}
