package app.transfer;

/**
 * Implemented by TransferActivity; states and the socket hold the session under this type.
 */
public interface SessionCallback {
}
