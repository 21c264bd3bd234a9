package app.transfer;

/**
 * Held by TransferActivity; carries no members.
 */
public class FileHelper {
}
