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
        // Codes 1, 2 and 6 must match the service's transaction numbering. A mismatch calls a
        // different remote method.
        Parcel transact = transact(1, newRequestParcel());
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean z) throws RemoteException {
        Parcel newRequestParcel = newRequestParcel();
        // The argument is sent as an int: 1 for true, 0 for false.
        newRequestParcel.writeInt(z ? 1 : 0);
        Parcel transact = transact(2, newRequestParcel);
        // The reply carries a boolean as an int: nonzero means true.
        boolean z2 = transact.readInt() != 0;
        transact.recycle();
        return z2;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel transact = transact(6, newRequestParcel());
        boolean z = transact.readInt() != 0;
        transact.recycle();
        return z;
    }
}
