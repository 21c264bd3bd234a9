package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;

/**
 * Lazy filter. Unlike ConditionalFilterSequence, its iterator stops at the first rejected element
 * instead of skipping it.
 */
public final class FilterSequence<T> implements Sequence<T> {
	public final Function1<T, Boolean> predicate;
	public final Sequence<T> sequence;

	public FilterSequence(Sequence<? extends T> sequence, Function1<? super T, Boolean> predicate) {
		this.sequence = (Sequence<T>) sequence;
		this.predicate = (Function1<T, Boolean>) predicate;
	}

	@Override
	public Iterator<T> iterator() {
		return new FilterIterator(this);
	}
}
