/*
 * Reads the primary UI locale of a context. On API 24 and later it uses the configuration's locale
 * list; below that it uses the older single locale field.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class LocaleHelper {

    /**
     * The first locale of the context's configuration; the default locale when there is none.
     */
    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
        // Falls back to the JVM default locale when the configuration yields null.
        return locale != null ? locale : Locale.getDefault();
    }
}
