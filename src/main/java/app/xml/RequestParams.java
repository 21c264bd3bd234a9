/*
 * A mutable name, value and options record; build() returns the same object, so later changes show
 * through.
 */
package app.xml;

import client.RequestOptions;

/** One named request parameter; build() gives the finished parameters. */
public class RequestParams {
    public String name;
    public String value;
    public RequestOptions options;

    public RequestParams build() {
        return this;
    }
}
