/*
 * Holds one eagerly created, final FlagStore instance for shared use.
 */
package w8;

/** Holder of the flag registry. */
public final class FlagStoreHolder {
    public static final FlagStore store = new FlagStore();
}
