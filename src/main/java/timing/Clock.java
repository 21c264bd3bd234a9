/*
 * Source of the current time in milliseconds, which the settings transforms read.
 */
package timing;

public interface Clock {
    long getCurrentTimeMillis();
}
