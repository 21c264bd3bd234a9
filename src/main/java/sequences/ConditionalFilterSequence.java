/*
 * Filtering view of another sequence that keeps elements for which the predicate returns sendWhen.
 * With true it keeps matches, and with false it keeps non-matches. Each iterator call makes a new
 * pass over the source.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;

public final class ConditionalFilterSequence<T> implements Sequence<T> {
	public final boolean sendWhen;
	public final Function1<T, Boolean> predicate;
	public final Sequence<T> sequence;

	public ConditionalFilterSequence(Sequence<? extends T> sequence, boolean sendWhen, Function1<? super T, Boolean> predicate) {
		this.sequence = (Sequence<T>) sequence;
		this.sendWhen = sendWhen;
		this.predicate = (Function1<T, Boolean>) predicate;
	}

	@Override
	public Iterator<T> iterator() {
		return new ConditionalFilterIterator(this);
	}
}
