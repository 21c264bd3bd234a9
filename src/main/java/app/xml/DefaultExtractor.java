/*
 * A StreamExtractor whose flags are fixed at construction and cannot change.
 */
package app.xml;

/** The default extractor; flags as given. */
public class DefaultExtractor implements StreamExtractor {
    public final int flags;

    public DefaultExtractor(int flags) {
        this.flags = flags;
    }
}
