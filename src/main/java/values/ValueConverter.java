/*
 * Contract for reading one value from a Lottie JsonReader and scaling it by factor.
 */
package values;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Reads one value from the JSON reader, scaled by the given factor. */
public interface ValueConverter {
    Object scale(JsonReader reader, float factor) throws IOException;
}
