/*
 * Constant holder whose only value is the boxed Boolean false.
 */
package r8;

/** Holder of a flag default. */
public final class FlagDefault {
    public static final Object VALUE = Boolean.FALSE;
}
