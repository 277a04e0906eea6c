/*
 * Any RuntimeException from setAccessible, SecurityException included, is swallowed. The caller
 * therefore cannot tell from this call whether the member became accessible.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Java 9 and later: a member of a module that is not opened stays inaccessible instead of
 * failing here, and the later reflective access reports it.
 */
public final class ModernAccessibleHelper extends AccessibleHelper {
    @Override
    public void makeAccessible(AccessibleObject o) {
        try {
            o.setAccessible(true);
        } catch (RuntimeException notOpened) {
            // InaccessibleObjectException: left as it is.
        }
    }
}
