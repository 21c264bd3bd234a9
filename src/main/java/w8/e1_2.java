package w8;

/** Flag registry. */
public final class e1_2 {
}
