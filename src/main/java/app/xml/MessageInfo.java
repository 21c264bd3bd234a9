/*
 * Holds extensions in the order merge() added them; merging the same extension twice keeps both.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;

/** A message's contents: the extensions merged into it. */
public class MessageInfo {
    public final List<Extension> extensions = new ArrayList<>();

    public static void merge(MessageInfo info, Extension extension) {
        info.extensions.add(extension);
    }
}
