/*
 * Abstract binder base for implementing AdIdService on the service side.
 */
package ads.identifier.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends Binder implements AdIdService, IInterface {
    public static final int TRANSACTION_first = 0;
}
