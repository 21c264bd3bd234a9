/*
 * Lazily yields the elements of the outer sequence whose predicate result equals sendWhen, looking
 * ahead one element at a time. state is -1 when the next element is not yet computed, 1 when
 * nextItem holds it, and 0 when the source is exhausted. hasNext and next both compute on demand.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ConditionalFilterIterator implements Iterator, KMappedMarker {
	public Object nextItem;
	public int state;
	public final Iterator iterator;
	public final ConditionalFilterSequence outer;

	public ConditionalFilterIterator(ConditionalFilterSequence sequence) {
		this.outer = sequence;
		this.iterator = sequence.sequence.iterator();
		this.state = -1;
	}

	/**
	 * Skips elements until one matches. With sendWhen false and a null check as the predicate,
	 * nulls are skipped and the first non-null element is stored.
	 */
	public final void computeNext() {
		int state;
		do {
			if (iterator.hasNext()) {
				Object next = iterator.next();
				if (((Boolean) outer.predicate.invoke(next)) == outer.sendWhen) {
					nextItem = next;
					state = 1;
					break;
				}
				continue;
			}
			state = 0;
			break;
		} while (true);

		this.state = state;
	}

	@Override
	public boolean hasNext() {
		if (state == -1)
			computeNext();
		return state == 1;
	}

	@Override
	public Object next() {
		if (state == -1)
			computeNext();
		if (state == 0)
			throw new NoSuchElementException();
		else {
			Object value = nextItem;
			// Clearing nextItem and resetting state to -1 makes the following hasNext or next
			// fetch the next match. Repeated hasNext calls therefore consume nothing.
			nextItem = null;
			state = -1;
			return value;
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
