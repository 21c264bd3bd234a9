/*
 * Builds an array of extractors for one uri, given a raw, untyped Map.
 */
package app.xml;

import android.net.Uri;

import java.util.Map;

/** Makes the extractors for a media uri. */
public interface ExtractorFactory {
    StreamExtractor[] createExtractors(Uri uri, Map map);
}
