/*
 * Single-method factory returning a newly constructed object.
 */
package app.factory;

/** Creates a new, empty instance of some type. */
public interface ObjectFactory {
    Object construct();
}
