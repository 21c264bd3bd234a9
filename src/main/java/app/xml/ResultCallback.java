/*
 * A single-method callback that receives one untyped object per accept call.
 */
package app.xml;

/** Receives one object. */
public interface ResultCallback {
    void accept(Object obj);
}
