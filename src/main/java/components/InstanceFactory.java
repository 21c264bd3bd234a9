/*
 * Ignores the container and returns the same instance on every create call, so all users share it.
 */
package components;

/** A factory giving one ready instance. */
public final class InstanceFactory implements ComponentFactory {
    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object create(ComponentContainer container) {
        return instance;
    }
}
