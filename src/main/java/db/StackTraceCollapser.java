/*
 * Maps a stack trace array to a shorter one.
 */
package db;

/** Shortens a stack trace. */
public interface StackTraceCollapser {
    StackTraceElement[] collapse(StackTraceElement[] input);
}
