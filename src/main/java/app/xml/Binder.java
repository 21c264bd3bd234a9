/*
 * A single-method interface that receives one Descriptor on each call.
 */
package app.xml;

/** Takes descriptors bound to it. */
public interface Binder {
    void bind(Descriptor descriptor);
}
