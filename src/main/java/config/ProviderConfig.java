package config;

/** Configuration kept for one registered provider. */
public class ProviderConfig {
}
