/*
 * Subclasses build a Loader from the request and configuration modules set on the fields
 * beforehand; the Loader exposes its work as a ListenableFuture.
 */
package app.xml;

import com.google.common.util.concurrent.ListenableFuture;

import request.ConfigurationModule;

/** Builds a loader from its request and configuration modules. */
public abstract class LoaderBuilder {
    public RequestModule requestModule;
    public ConfigurationModule configModule;

    public abstract Loader build();

    public interface Loader {
        ListenableFuture getFuture();
    }
}
