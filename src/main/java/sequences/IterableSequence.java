/*
 * Adapts a Kotlin Sequence to a Java Iterable so it can be used in for-each loops. Each iterator
 * call delegates directly to the wrapped sequence.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IterableSequence implements Iterable<Object>, KMappedMarker {

	public final Sequence sequence;

	public IterableSequence(Sequence sequence) {
		this.sequence = sequence;
	}

	@Override
	public Iterator<Object> iterator() {
		return sequence.iterator();
	}
}
