/*
 * Wraps one ConfigurationBuilder, fixed at construction, for code that needs the configuration.
 */
package request;

/** Module providing the configuration built by its builder. */
public final class ConfigurationModule {
    public final ConfigurationBuilder builder;

    public ConfigurationModule(ConfigurationBuilder builder) {
        this.builder = builder;
    }
}
