package app.reflect;

import java.lang.reflect.AccessibleObject;

public abstract class AccessOverrider {
    /**
     * Chosen once, when the class loads: the legacy variant when dc.JavaVersion.MAJOR_VERSION is
     * below 9, and the modern one otherwise.
     */
    public static final AccessOverrider INSTANCE = dc.JavaVersion.MAJOR_VERSION < 9 ? new LegacyAccessOverrider() : new ModernAccessOverrider();

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
