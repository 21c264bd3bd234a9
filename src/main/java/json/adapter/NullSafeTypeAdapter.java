/*
 * Wraps another TypeAdapter so JSON nulls are handled here. Reading a null token consumes it and
 * returns null, and writing null emits a null value. Every other value goes to the delegate, so
 * the delegate is never handed a null.
 */
package json.adapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import stream.JsonReader;
import stream.JsonWriter;
import stream.MalformedJsonException;

public class NullSafeTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    public Object read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException {
        // token 9 is a JSON null
        if (in.peek() != 9) {
            return this.delegate.read(in);
        }
        // Consuming the token advances the reader. Returning without it would leave the reader
        // positioned on the null.
        in.nextNull();
        return null;
    }

    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            this.delegate.write(out, value);
        }
    }
}
