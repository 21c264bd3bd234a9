/*
 * Looks up a FLAC extractor constructor by reflection; the declared exceptions cover a missing
 * class, a missing constructor, denied access and a failed invocation.
 */
package app.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Finds the optional FLAC extractor's constructor. */
public interface ExtractorProvider {
    Constructor getFlacExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException;
}
