/*
 * One callback through which a stream reports numeric state codes.
 */
package app.transfer;

/**
 * Listener of a SocketStream: told each reply status on the main thread.
 */
public interface SocketCallbacks {
    void dispatchState(int state);
}
