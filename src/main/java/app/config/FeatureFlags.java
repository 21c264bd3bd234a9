/*
 * Process-wide singleton. Its supplier always returns the same FeatureFlagValues, built once
 * around Boolean.FALSE, so every read sees identical values.
 */
package app.config;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/** Feature flags; valuesSupplier gives their current values (no flag is switched on here). */
public final class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    public final Supplier<FeatureFlagValues> valuesSupplier =
            Suppliers.ofInstance(new FeatureFlagValues(Boolean.FALSE));
}
