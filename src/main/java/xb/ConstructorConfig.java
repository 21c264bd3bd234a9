package xb;

/** Constructor configuration. */
public final class ConstructorConfig {
}
