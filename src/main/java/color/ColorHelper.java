package color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers: a per-thread XYZ scratch buffer plus ColorUtils' compositing.
 */
public class ColorHelper {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int setAlphaComponent(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
