/*
 * Lazy sequence built from a seed function and a step function. Each iterator calls the seed once,
 * then applies the step to the previous value, and stops at the first null. Values are computed
 * only when hasNext or next asks for them. Every call to iterator() starts over with a fresh seed
 * call, so the sequence can be walked more than once.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Starts with the value of getInitialValue and applies getNextValue to each value; a null value
 * ends the sequence.
 */
public final class GeneratorSequence<T> implements Sequence<T> {
    public final Function0<? extends T> getInitialValue;
    public final Function1<? super T, ? extends T> getNextValue;

    public GeneratorSequence(Function0<? extends T> getInitialValue, Function1<? super T, ? extends T> getNextValue) {
        this.getInitialValue = getInitialValue;
        this.getNextValue = getNextValue;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            // -2 before the first value, -1 when the next value is not computed, 1 ready, 0 done.
            private int state = -2;
            private T nextItem;

            private void computeNext() {
                // The first computation uses the seed, and later ones feed the last value to the
                // step. For example, seed 1 with step x -> x < 3 ? x + 1 : null yields 1, 2, 3 and
                // then ends.
                nextItem = state == -2 ? getInitialValue.invoke() : getNextValue.invoke(nextItem);
                // A null result sets state 0, which is never left, so the step is not called again
                // after the end.
                state = nextItem == null ? 0 : 1;
            }

            @Override
            public boolean hasNext() {
                if (state < 0) {
                    computeNext();
                }
                return state == 1;
            }

            @Override
            public T next() {
                if (state < 0) {
                    computeNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                T result = nextItem;
                // nextItem is kept rather than cleared, because the next computeNext passes it to
                // the step. Moving to -1 defers that step call until another element is requested.
                state = -1;
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
