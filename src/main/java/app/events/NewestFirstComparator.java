package app.events;

import java.io.File;
import java.util.Comparator;

public final class NewestFirstComparator implements Comparator {
    public static final NewestFirstComparator INSTANCE = new NewestFirstComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj;
        File file2 = (File) obj2;
        // The arguments are swapped, so names sort descending. With zero-padded counters this puts
        // the highest counter first.
        return file2.getName().compareTo(file.getName());
    }
}
