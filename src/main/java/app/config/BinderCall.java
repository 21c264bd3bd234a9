/*
 * Single-method callback whose result comes back as a plain Object.
 */
package app.config;

/** A call that may have to be retried with the caller's binder identity cleared. */
public interface BinderCall {
    Object call();
}
