/*
 * Each thread sees null in TEMP_ARRAY until it stores its own array.
 */
package color;

/**
 * Colour helpers: a per-thread XYZ scratch buffer.
 */
public class ColorHelper {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();
}
