/*
 * Supplies a value on demand through get().
 */
package app.xml;

public interface ValueProvider {
    Object get();
}
