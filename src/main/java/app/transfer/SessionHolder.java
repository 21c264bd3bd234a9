package app.transfer;

/**
 * Owner of the sessions, implemented by ConnectionManager.
 */
public interface SessionHolder {
}
