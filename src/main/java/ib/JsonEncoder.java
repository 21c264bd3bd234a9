/*
 * Single-method contract; implementations choose the JSON form and may pass on IOException from
 * the writer.
 */
package ib;

import java.io.IOException;
import java.io.Writer;

/** Encodes a value as JSON into a writer. */
public interface JsonEncoder {
    void encode(Object value, Writer writer) throws IOException;
}
