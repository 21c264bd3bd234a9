/*
 * A StreamExtractor whose only state is the flags passed to its constructor; they never change.
 */
package app.xml;

/** The extractor tried last; flags as given. */
public class FallbackExtractor implements StreamExtractor {
    public final int flags;

    public FallbackExtractor(int flags) {
        this.flags = flags;
    }
}
