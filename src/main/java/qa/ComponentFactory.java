/*
 * Single-method factory contract that builds a component, returned as an untyped Object, from a
 * container.
 */
package qa;

/** Component factory: builds a component from its container. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
