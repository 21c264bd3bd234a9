package app.xml;

/** Adapter creator handed to the ads SDK client. */
public final class AdapterCreator {
}
