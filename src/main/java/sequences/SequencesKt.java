/*
 * Builds sequences: asSequence wraps an existing iterator, and generateSequence starts from a seed
 * and a function that produces each next value.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public class SequencesKt {

	public static final <T> Sequence<T> asSequence(final Iterator<? extends T> source) {
		Sequence sequence = new Sequence() {
			@Override
			public Iterator iterator() {
				return source;
			}
		};
		// Every call to the anonymous sequence returns the same iterator. It is therefore wrapped
		// in ConstrainedOnceSequence, which permits a single iteration.
		return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence(sequence) : sequence;
	}

	public static final <T> Sequence<T> generateSequence(final T seed, final Function1<? super T, ? extends T> nextFunction) {
		final class SeedFunction extends Lambda<T> implements Function0<T> {
			SeedFunction() {
				super(0);
			}

			@Override
			public final T invoke() {
				return seed;
			}
		}
		// A null seed gives the shared empty sequence. Otherwise SeedFunction supplies the seed
		// lazily to GeneratorSequence.
		return seed == null ? EmptySequence.INSTANCE : new GeneratorSequence<T>(new SeedFunction(), nextFunction);
	}
}
