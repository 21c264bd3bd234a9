/*
 * A mutable holder of a request's Context and request object, wrapped by RequestModule.
 */
package app.xml;

import android.content.Context;

/** Builder of a request: its context and parameters. */
public class RequestBuilder {
    public Context context;
    public Object request;
}
