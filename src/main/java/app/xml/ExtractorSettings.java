/*
 * Holds one static, non-final int of flags that the whole process shares.
 */
package app.xml;

public final class ExtractorSettings {
    public static int flags;
}
