package xb;

/** Constructor configuration. */
public final class c_2 {
}
