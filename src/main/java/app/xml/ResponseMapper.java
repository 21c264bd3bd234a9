/*
 * A Guava Function that returns its input unchanged; it holds no state, so one shared INSTANCE
 * serves every caller.
 */
package app.xml;

import com.google.common.base.Function;

/** Maps a response to the request's result; the response is the result here. */
public final class ResponseMapper implements Function<Object, Object> {
    public static final ResponseMapper INSTANCE = new ResponseMapper();

    @Override
    public Object apply(Object response) {
        return response;
    }
}
