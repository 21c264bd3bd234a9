/*
 * Any runtime exception from setAccessible, such as InaccessibleObjectException under module
 * rules, comes back as an IllegalStateException naming the member, with the caught exception as
 * its cause.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

/** From Java 9 on, module rules may refuse access; the refusal is reported with the member. */
public final class ModernAccessOverrider extends AccessOverrider {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        try {
            accessibleObject.setAccessible(true);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Couldn't make " + accessibleObject + " accessible", e);
        }
    }
}
