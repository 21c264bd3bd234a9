/*
 * Orders files by full name in reverse string order, so "event0000000012" comes before
 * "event0000000003". EventStore uses it as FILE_ORDER.
 */
package app.events;

import java.io.File;
import java.util.Comparator;

public final class NewestFirstComparator implements Comparator {
    public static final NewestFirstComparator INSTANCE = new NewestFirstComparator();

    @Override
    public final int compare(Object first, Object second) {
        File firstFile = (File) first;
        File secondFile = (File) second;
        return secondFile.getName().compareTo(firstFile.getName());
    }
}
