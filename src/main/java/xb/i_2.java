package xb;

/** Object constructor: returns a new instance on every call. */
public interface i_2 {
    Object f();
}
