/*
 * Contract with a single get that supplies an untyped Object.
 */
package w8;

/** Supplies a value. */
public interface ValueSupplier {
    Object get();
}
