/*
 * Singleton one-argument function that reports whether its argument is null, usable as a filter
 * predicate for ConditionalFilterSequence.
 */
package sequences;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class IsNullPredicate extends Lambda implements Function1 {

	public static final IsNullPredicate INSTANCE = new IsNullPredicate();

	public IsNullPredicate() {
		// The 1 passed to Lambda is the function's arity.
		super(1);
	}

	@Override
	public Object invoke(Object value) {
		return value == null;
	}
}
