package defaults;

import delegate.Delegate;

/**
 * The plain Delegate ServiceFactoryImpl returns.
 */
public class DefaultDelegate implements Delegate {
}
