package sequences;

import androidx.fragment.app.u0_2;

import java.util.Iterator;

import functions.Function0;
import functions.Function1;

import lambda.Lambda;

public class SequencesKt extends u0_2 {

	/**
	 * The inner sequence returns the same source iterator on every call.
	 */
	public static final <T> Sequence<T> asSequence(final Iterator<? extends T> source) {
		Sequence sequence = new Sequence() {
			@Override
			public Iterator iterator() {
				return source;
			}
		};
		return !(sequence instanceof ConstrainedSequence) ? new ConstrainedSequence(sequence) : sequence;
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
		// A null seed gives EmptySequence. Otherwise the seed is wrapped as a Function0 for
		// GeneratorSequence.
		return seed == null ? EmptySequence.INSTANCE : new GeneratorSequence<T>(new SeedFunction(), nextFunction);
	}
}
