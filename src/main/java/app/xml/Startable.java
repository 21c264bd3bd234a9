/*
 * Starts work for a Request; the returned Task may be a FailedTask or a TaskFuture.
 */
package app.xml;

/** Starts work for a request and returns its task. */
public interface Startable {
    Task start(Request request);
}
