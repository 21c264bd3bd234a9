package w8;

/** Holder of the flag registry. */
public final class f1_2 {
    public static final e1_2 b = new e1_2();
}
