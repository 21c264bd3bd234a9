/*
 * Holds one static Context, shared across the process and null until assigned.
 */
package app.flags;

import android.content.Context;

/** Flag registry; context is the application context the flags are read with, once set. */
public final class FlagRegistry {
    public static Context context;
}
