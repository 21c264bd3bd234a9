/*
 * Declares two empty marker interfaces, one nested inside the other.
 */
package app.transfer;

public interface TransferMarker {

    public interface Marker {
    }
}
