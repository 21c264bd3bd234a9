package app.supply;

/** Supplies a value. */
public interface Releaser {
    Object obtain();
}
