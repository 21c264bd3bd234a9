package app.xml;

import android.content.Context;

/** Ads SDK flag definitions. */
public final class vq {
    /** Whether initialization may leave the calling thread. */
    public static final pq S7 = new pq(Boolean.FALSE);

    /** Loads the flags for the context; the defaults above are the only source here. */
    public static void c(Context context) {
    }
}
