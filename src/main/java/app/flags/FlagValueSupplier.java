/*
 * Single-method source that returns a flag value as a plain Object.
 */
package app.flags;

public interface FlagValueSupplier {
    Object getFlagValue();
}
