/*
 * Gives callers the app set id as a Guava ListenableFuture.
 */
package app.xml;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureSource {
    ListenableFuture fetchAppSetIdFuture();
}
