package app.transfer;

/**
 * Held by PeerSession; carries no members.
 */
public class FileHelper {
}
