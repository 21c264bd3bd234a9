/*
 * The supplier always returns the same Boolean.FALSE instance, typed as Object, so callers must
 * cast it.
 */
package app.xml;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/** Debug switches; tracking is off here. */
public final class DebugFlags {
    public static final Supplier<Object> trackingEnabled = Suppliers.ofInstance((Object) Boolean.FALSE);
}
