/*
 * Contract for a token-by-token JSON reader whose two calls may fail with MalformedJsonException.
 */
package stream;

/** Reads a JSON stream token by token; peek() gives the kind of the next token, 9 for a JSON null. */
public interface JsonReader {
    int peek() throws MalformedJsonException;

    /** Consumes the next token, which must be a JSON null. */
    void nextNull() throws MalformedJsonException;
}
