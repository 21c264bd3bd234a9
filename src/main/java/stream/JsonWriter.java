/*
 * Contract for writing JSON; nullValue writes a null and may throw IOException.
 */
package stream;

import java.io.IOException;

/** Writes a JSON stream. */
public interface JsonWriter {
    void nullValue() throws IOException;
}
