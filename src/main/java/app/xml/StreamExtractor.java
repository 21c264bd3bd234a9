package app.xml;

/** A media container extractor, as made by an ExtractorFactory. */
public interface StreamExtractor {
}
