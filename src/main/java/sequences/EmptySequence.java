/*
 * Shared singleton sequence backed by Kotlin's EmptyIterator. SequencesKt.generateSequence returns
 * it for a null seed.
 */
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import kotlin.collections.EmptyIterator;

/**
 * A sequence which returns no values.
 */
public final class EmptySequence implements Sequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
