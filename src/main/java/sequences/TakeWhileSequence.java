/*
 * Wraps a sequence and a predicate, stored through unchecked casts so the iterator can call the
 * predicate on raw elements. Each iterator() call builds a new TakeWhileIterator, which asks the
 * wrapped sequence for a new iterator of its own.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;

/**
 * Lazy take-while. Unlike ConditionalFilterSequence, its iterator stops at the first rejected element
 * instead of skipping it.
 */
public final class TakeWhileSequence<T> implements Sequence<T> {
	public final Function1<T, Boolean> predicate;
	public final Sequence<T> sequence;

	public TakeWhileSequence(Sequence<? extends T> sequence, Function1<? super T, Boolean> predicate) {
		this.sequence = (Sequence<T>) sequence;
		this.predicate = (Function1<T, Boolean>) predicate;
	}

	@Override
	public Iterator<T> iterator() {
		return new TakeWhileIterator(this);
	}
}
