/*
 * Binder interface for reading the advertising ID, and for setting or reading the
 * limit-ad-tracking flag.
 */
package ads.identifier.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    String getAdId() throws RemoteException;

    boolean setAdTrackingLimited(boolean limited) throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
