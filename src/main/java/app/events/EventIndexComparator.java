/*
 * Orders event files oldest first by comparing only the first PREFIX_LENGTH (15) name characters,
 * so "event0000000003_" sorts before "event0000000012". A shorter name makes substring throw.
 */
package app.events;

import java.io.File;
import java.util.Comparator;

public final class EventIndexComparator implements Comparator {
    public static final EventIndexComparator INSTANCE = new EventIndexComparator();

    @Override
    public final int compare(Object first, Object second) {
        File firstFile = (File) first;
        File secondFile = (File) second;
        String name = firstFile.getName();
        int prefixLength = EventStore.PREFIX_LENGTH;
        return name.substring(0, prefixLength).compareTo(secondFile.getName().substring(0, prefixLength));
    }
}
