/*
 * Holds a replaceable Reporter; both of its callbacks take an int type and an elapsed time in
 * milliseconds.
 */
package reporting;

/** Session whose reporter records latencies and events. */
public class ReportingSession {
    public Reporter reporter;

    public interface Reporter {
        void recordLatency(int type, long elapsedMs);

        void recordEvent(int type, long elapsedMs, Object a, Object b, Object c, String extra);
    }
}
