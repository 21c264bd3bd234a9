/*
 * Holds the ExtractorsFactory that a progressive source factory is built from, inside a nested
 * holder whose field can be replaced after construction.
 */
package media;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/** Media source factory; DelegateLoader holds what the progressive source factory is built from. */
public class SourceFactory {
    public static final class DelegateLoader {
        public ExtractorsFactory extractors;

        public DelegateLoader(ExtractorsFactory extractors) {
            this.extractors = extractors;
        }
    }
}
