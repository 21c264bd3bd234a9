package ib;

import java.io.IOException;
import java.io.Writer;

/** Encodes a value as JSON into a writer. */
public interface d_2 {
    void a(Object value, Writer writer) throws IOException;
}
