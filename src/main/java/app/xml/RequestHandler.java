/*
 * Turns an AdRequestParcel into a ListenableFuture of the request's outcome.
 */
package app.xml;

import com.google.common.util.concurrent.ListenableFuture;

public interface RequestHandler {
    ListenableFuture handleRequest(AdRequestParcel request);
}
