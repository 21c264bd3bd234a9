/*
 * Abstract factory contract; subclasses decide how each createDelegate call builds its Delegate.
 */
package factory;

import delegate.Delegate;

/**
 * Base of the factories that hand out a Delegate (only ServiceFactoryImpl, which nothing uses).
 */
public abstract class BaseDelegateFactory {
    public abstract Delegate createDelegate();
}
