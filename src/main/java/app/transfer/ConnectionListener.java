package app.transfer;

/**
 * Receives the sockets accepted by SocketServer, implemented by ConnectionManager.
 */
public interface ConnectionListener {
}
