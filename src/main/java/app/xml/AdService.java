/*
 * Returns a raw ListenableFuture, so callers must cast the result type themselves.
 */
package app.xml;

import com.google.common.util.concurrent.ListenableFuture;

/** The ad service answering requests for a calling uid. */
public interface AdService {
    ListenableFuture request(AdRequestParcel request, int callingUid);
}
