package transfer;

/**
 * Marks a host that follows the transfer state (MainActivity, through its progress callbacks).
 */
public interface TransferStateListener {
}
