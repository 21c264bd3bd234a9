/*
 * Accepts any file whose name starts with "event", so a name such as "event0000000003_" passes
 * too.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFilter implements FilenameFilter {
    public static final EventFilter INSTANCE = new EventFilter();

    @Override
    public final boolean accept(File file, String name) {
        return name.startsWith("event");
    }
}
