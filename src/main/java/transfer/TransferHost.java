package transfer;

/**
 * Marks the screen that hosts a transfer session (MainActivity); the session reaches it through
 * ConnectionManager.mainActivity.
 */
public interface TransferHost {
}
