/*
 * Single-method source of a user agent string.
 */
package app.library.version;

/** Gives a user agent string. */
public interface UserAgentSource {
    String getUserAgent();
}
