package w8;

/** Supplies a value. */
public interface Releaser {
    Object get();
}
