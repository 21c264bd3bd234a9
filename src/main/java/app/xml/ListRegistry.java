/*
 * Keeps entries in one mutable list, in insertion order, with duplicates allowed.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;

/** A registry of entries. */
public final class ListRegistry {
    public final List<Object> entries = new ArrayList<>();
}
