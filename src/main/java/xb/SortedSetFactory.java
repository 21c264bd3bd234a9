/*
 * Contract with one call that returns a sorted set, typed as Object.
 */
package xb;

/** Makes an empty sorted set. */
public interface SortedSetFactory {
    Object newSortedSet();
}
