/*
 * Client-side binder proxy for the advertising-ID service. Each method builds a request with
 * newRequestParcel and sends it through transact under a fixed code (1, 2 or 6). It then reads one
 * value from the reply and recycles the reply. transact itself recycles the request.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends ServiceProxyBase implements AdIdService {
    public AdIdServiceProxy(IBinder iBinder) {
        super(iBinder);
    }

    @Override
    public final String getAdId() throws RemoteException {
        Parcel reply = transact(1, newRequestParcel());
        String adId = reply.readString();
        reply.recycle();
        return adId;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean limited) throws RemoteException {
        Parcel request = newRequestParcel();
        // The argument is sent as an int: 1 for true, 0 for false.
        request.writeInt(limited ? 1 : 0);
        Parcel reply = transact(2, request);
        // The service replies with an int, and any non-zero value counts as true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel reply = transact(6, newRequestParcel());
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
