/*
 * Abstract nesting of report, session and event types that have no members of their own.
 */
package xa;

/** A crash report; Session is one of its sessions and Session.Event an event in that session. */
public abstract class CrashReport {
    public abstract static class Session {
        public abstract static class Event {
        }
    }
}
