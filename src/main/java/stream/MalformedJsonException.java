/*
 * Checked IOException subtype that carries only a message about malformed JSON.
 */
package stream;

import java.io.IOException;

/** Thrown when a JSON stream is not well formed. */
public final class MalformedJsonException extends IOException {
    public MalformedJsonException(String message) {
        super(message);
    }
}
