/*
 * Both calls take an int event type and a start time; logEvent adds extra text.
 */
package app.xml;

/** Records how long an operation took, in ms since the given start time. */
public interface LatencyListener {
    void reportLatency(int type, long startTimeMs);

    void logEvent(int type, long startTimeMs, String extra);
}
