/*
 * Iterator behind TakeWhileSequence that pulls elements one at a time from the wrapped sequence.
 * It yields them while the sequence's predicate accepts them and ends for good at the first
 * rejection or at the end of the source.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class TakeWhileIterator implements Iterator, KMappedMarker {
	public Object nextItem;
	/**
	 * -1 means not yet computed, 1 means nextItem is ready, and 0 means done.
	 */
	public int state;
	public final Iterator iterator;
	public final TakeWhileSequence outer;

	public TakeWhileIterator(TakeWhileSequence sequence) {
		this.outer = sequence;
		// The wrapped sequence's iterator() is called here, when this iterator is created, not on
		// the first hasNext.
		this.iterator = sequence.sequence.iterator();
		this.state = -1;
	}

	// iteration ends at the first element that fails the predicate
	public final void computeNext() {
		if (this.iterator.hasNext()) {
			Object item = iterator.next();
			// Unboxing the predicate result throws if the predicate returns null.
			if ((Boolean) this.outer.predicate.invoke(item)) {
				this.state = 1;
				this.nextItem = item;
				return;
			}
		}

		// Once set to 0, the state stays 0: only next() resets it, and next() throws first.
		// Elements after a rejected one are never reached.
		this.state = 0;
	}

	@Override
	public boolean hasNext() {
		// Repeated hasNext calls pull at most one element; only the first call after next() reads
		// from the source.
		if (this.state == -1) {
			this.computeNext();
		}

		return this.state == 1;
	}

	@Override
	public Object next() {
		if (this.state == -1) {
			this.computeNext();
		}

		if (this.state == 0) {
			throw new NoSuchElementException();
		} else {
			Object item = this.nextItem;
			// Clearing the field stops the iterator from holding a reference to an element it has
			// already handed out.
			this.nextItem = null;
			this.state = -1;
			return item;
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
