/*
 * setAccessible is called directly, so any exception it throws reaches the caller unchanged.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

/** Before Java 9 setAccessible works on every member. */
public final class LegacyAccessOverrider extends AccessOverrider {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
