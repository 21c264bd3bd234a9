/*
 * Shared flag constants; read through ConfigHolder.Store they give false and 10000.
 */
package app.xml;

public final class FlagDefinitions {
    public static final Flag useUnknownId = new Flag(Boolean.FALSE);
    public static final Flag requestTimeoutMs = new Flag(Long.valueOf(10000L));
}
