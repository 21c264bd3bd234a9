package resources;

/** Supplies a value. */
public interface Releaser {
    Object getDefaultConfig();
}
