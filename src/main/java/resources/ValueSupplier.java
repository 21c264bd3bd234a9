/*
 * Single-method supplier that returns an untyped value on each get call.
 */
package resources;

/** Supplies a value. */
public interface ValueSupplier {
    Object get();
}
