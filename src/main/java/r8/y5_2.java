package r8;

/** Holder of a flag default. */
public final class y5_2 {
    public static final Object f = Boolean.FALSE;
}
