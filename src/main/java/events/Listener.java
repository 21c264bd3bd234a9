/*
 * Release callback that receives the object being let go.
 */
package events;

/** Told when an object is released. */
public interface Listener {
    void release(Object object);
}
