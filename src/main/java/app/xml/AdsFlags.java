package app.xml;

import android.content.Context;

/** Ads SDK flag definitions. */
public final class AdsFlags {
    /** Whether initialization may leave the calling thread. */
    public static final AdsFlag INIT_OFF_CALLING_THREAD = new AdsFlag(Boolean.FALSE);

    /** Loads the flags for the context; the defaults above are the only source here. */
    public static void load(Context context) {
    }
}
