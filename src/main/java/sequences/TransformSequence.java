/*
 * Lazily maps each element of a source sequence through transform. Nothing runs until the iterator
 * is used, and each next calls transform once on the next source element. Length and order match
 * the source.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class TransformSequence<T, R> implements Sequence<R> {
	public final Sequence<T> sequence;
	public final Function1<T, R> transform;

	public TransformSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
		this.sequence = (Sequence<T>) sequence;
		this.transform = (Function1<T, R>) transformer;
	}

	@Override
	public Iterator<R> iterator() {
		return new TransformIterator();
	}

	final class TransformIterator implements Iterator<R>, KMappedMarker {
		/**
		 * Each TransformIterator takes a fresh source iterator, so each iterator() call restarts
		 * the source.
		 */
		public final Iterator<T> source = sequence.iterator();

		@Override
		public R next() {
			// source.next runs first, so an exhausted source throws before transform is called.
			return transform.invoke(source.next());
		}

		@Override
		public boolean hasNext() {
			return source.hasNext();
		}

		public void remove() {
			throw new UnsupportedOperationException("Operation is not supported for read-only collection");
		}
	}
}
