/*
 * Contract with a single get that returns an untyped Object.
 */
package supply;

/**
 * A supplier of one lazily built value.
 */
public interface ValueSupplier {
    Object get();
}
