/*
 * Shared binder-client plumbing. newRequestParcel obtains a parcel that starts with the service's
 * interface token. transact sends that parcel synchronously, since flag 0 means not one-way, and
 * rethrows any exception the remote wrote. It returns the reply, which the caller must read and
 * recycle.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxyBase implements IInterface {
    public final IBinder remote;

    public ServiceProxyBase(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return request;
    }

    public final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled in every outcome, so callers must not touch it after
            // transact returns or throws.
            request.recycle();
        }
    }
}
