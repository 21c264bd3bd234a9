/*
 * Singleton FilenameFilter for File.listFiles that keeps event files by name prefix. For example,
 * "event1" passes, while "event1_" and "session" do not.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;

public final class TrimmableEventFilter implements FilenameFilter {
    public static final TrimmableEventFilter INSTANCE = new TrimmableEventFilter();

    @Override
    public final boolean accept(File file, String name) {
        // Files whose names end in "_" are excluded, so events written with the trailing marker
        // are never listed.
        return name.startsWith("event") && !name.endsWith("_");
    }
}
