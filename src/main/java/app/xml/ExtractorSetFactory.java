/*
 * Immutable holder of the int kind given when the factory is constructed.
 */
package app.xml;

/** An extractor-set factory of the given kind. */
public class ExtractorSetFactory {
    public final int kind;

    public ExtractorSetFactory(int kind) {
        this.kind = kind;
    }
}
