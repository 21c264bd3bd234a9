/*
 * Mutable static flags, starting at zero, that any code can change.
 */
package app.xml;

public final class ExtractorConstants {
    public static int flags;
}
