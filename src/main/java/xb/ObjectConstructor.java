/*
 * Contract with one construct call that returns an untyped Object.
 */
package xb;

/** Object constructor: returns a new instance on every call. */
public interface ObjectConstructor {
    Object construct();
}
