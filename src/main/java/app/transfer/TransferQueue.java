package app.transfer;

/**
 * The session that the protocol handlers post their progress events to; implemented by
 * PeerSession.
 */
public interface TransferQueue extends HostListener {
}
