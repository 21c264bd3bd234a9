/*
 * Progress callback for a stream send, installed by PeerSession as its connection's
 * progressListener.
 */
package app.transfer;

/**
 * Told how far the current stream send has got.
 */
public interface ConnectionStatus {
    void onWriteProgress(long writtenBytes, long totalBytes);
}
