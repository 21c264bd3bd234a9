/*
 * One untyped method; get returns Object, so callers cast the result.
 */
package app.supply;

/** Supplies a value. */
public interface ValueSupplier {
    Object get();
}
