/*
 * Pairs a Source, whose fetch may throw any Exception, with a stored value.
 */
package app.xml;

import results.Result;

/** Where a result is fetched from. */
public class ResultHolder {
    public Source source;
    public Object value;

    public interface Source {
        Result fetch() throws Exception;
    }
}
