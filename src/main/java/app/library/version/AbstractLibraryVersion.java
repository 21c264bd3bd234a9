/*
 * Base type that reports a library's name and version as two strings.
 */
package app.library.version;

/** A library's name and version. */
public abstract class AbstractLibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();
}
