/*
 * Stream encoder whose boolean result tells whether it accepted the data.
 */
package app.encoding;

import java.io.OutputStream;

/** Writes a value to a stream; false when this encoder does not handle it. */
public interface DataEncoder {
    boolean encode(Object data, OutputStream stream);
}
