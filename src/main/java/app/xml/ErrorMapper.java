/*
 * A shared, stateless Guava Function that maps any exception, including null, to null, so a
 * failure reads as no result.
 */
package app.xml;

import com.google.common.base.Function;

/** Turns a failed request into an empty result. */
public final class ErrorMapper implements Function<Exception, Object> {
    public static final ErrorMapper INSTANCE = new ErrorMapper();

    @Override
    public Object apply(Exception error) {
        return null;
    }
}
