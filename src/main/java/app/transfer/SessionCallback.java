package app.transfer;

/**
 * Implemented by PeerSession; states and the socket hold the session under this type.
 */
public interface SessionCallback {
}
