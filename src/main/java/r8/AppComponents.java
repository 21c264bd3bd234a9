/*
 * Shared singleton whose components() accessor always returns the same Components object. Both
 * lookups on it return null, so callers must cope without a remote config or analytics settings.
 */
package r8;

/** The suppliers' component holder; no component is set up in this app. */
public final class AppComponents {
    public static final AppComponents INSTANCE = new AppComponents();

    public final Components components = new Components();

    public Components components() {
        return components;
    }

    public static final class Components {
        public Object remoteConfig() {
            return null;
        }

        public Object analyticsSettings() {
            return null;
        }
    }
}
