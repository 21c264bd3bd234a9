/*
 * Defines the two operations a JSON type adapter supplies: write turns a value into JSON on a
 * JsonWriter, and read builds a value from a JsonReader.
 */
package json.adapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import stream.JsonReader;
import stream.JsonWriter;
import stream.MalformedJsonException;

public abstract class TypeAdapter<T> {
    public abstract void write(JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException;
}
