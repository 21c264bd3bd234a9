/*
 * Immutable holder of one flag value object, read back through value().
 */
package app.config;

/** Current values of the feature flags. */
public final class FeatureFlagValues {
    private final Object value;

    public FeatureFlagValues(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
