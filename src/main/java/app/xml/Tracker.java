/*
 * Contract for recording one event, with no arguments, per record() call.
 */
package app.xml;

public interface Tracker {
    void record();
}
