/*
 * Source of the ScopedHandler array a scope uses, such as HeaderHandler and TextHandler.
 */
package app.xml;

/** Builds a new list of handlers on every call. */
public interface ScopeHandler {
    ScopedHandler[] getHandlers();
}
