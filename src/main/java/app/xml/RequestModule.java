/*
 * An immutable wrapper around the RequestBuilder given at construction; the builder itself stays
 * mutable.
 */
package app.xml;

/** Module providing the request built by its builder. */
public final class RequestModule {
    public final RequestBuilder builder;

    public RequestModule(RequestBuilder builder) {
        this.builder = builder;
    }
}
