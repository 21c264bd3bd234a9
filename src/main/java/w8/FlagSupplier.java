/*
 * Contract with a single getFlag that returns an untyped Object.
 */
package w8;

/** Supplier of a flag value. */
public interface FlagSupplier {
    Object getFlag();
}
