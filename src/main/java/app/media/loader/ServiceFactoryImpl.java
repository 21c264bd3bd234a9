/*
 * Returns a new DefaultDelegate on each createDelegate call, overriding the base factory's hook.
 */
package app.media.loader;

import factory.BaseDelegateFactory;

import delegate.Delegate;

import defaults.DefaultDelegate;

public class ServiceFactoryImpl extends BaseDelegateFactory {
    @Override
    public Delegate createDelegate() {
        return new DefaultDelegate();
    }
}
