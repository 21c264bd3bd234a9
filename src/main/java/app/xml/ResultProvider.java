/*
 * Gives a Result, or reports failure through the checked ResultException.
 */
package app.xml;

import results.Result;

/** Gives a result, or a ResultException when it cannot. */
public interface ResultProvider {
    Result getResult() throws ResultException;
}
