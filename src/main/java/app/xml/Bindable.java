/*
 * A single callback that takes an untyped binder, so implementers must cast it.
 */
package app.xml;

/** Binds itself to a binder. */
public interface Bindable {
    void bindTo(Object binder);
}
