/*
 * Unit conversion helper for sizing views in pixels from dp values.
 */
package display;

import android.content.Context;
import android.util.TypedValue;

public final class DpUtils {

    /**
     * dp to whole pixels with the context's display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 4 dp at density 2.625 gives 10.5, which Math.round turns into 11.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
