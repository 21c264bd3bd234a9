package app.xml;

/** One handler of the list a ScopeHandler builds. */
public interface ScopedHandler {
}
