/*
 * Collects a sequence into lists. toMutableList drains the sequence's iterator into a new
 * ArrayList in order, and toList passes that list to Kotlin's optimizeReadOnlyList.
 */
package sequences;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.sequences.Sequence;
import java.util.List;

public class SequenceCollections extends SequenceUtils {

	/**
	 * Consumes the whole iterator, so it does not return for an infinite sequence. An empty
	 * sequence yields an empty ArrayList.
	 */
	public static final <T> List<T> toMutableList(Sequence<? extends T> sequence) {
		ArrayList list = new ArrayList();
		Iterator iterator = sequence.iterator();

		while (iterator.hasNext()) {
			Object item = iterator.next();
			list.add(item);
		}

		return list;
	}

	public static final <T> List<T> toList(Sequence<? extends T> sequence) {
		// Builds the mutable list first, then passes it to CollectionsKt.optimizeReadOnlyList.
		return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
	}
}
