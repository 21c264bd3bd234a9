/*
 * Two fixed int values, both zero, shared across the package.
 */
package app.xml;

/** Shared constants; reading one makes sure this class is loaded. */
public final class Constants {
    public static final int VALUE = 0;
    public static final int DEFAULT_VALUE = 0;
}
