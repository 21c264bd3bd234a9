package app.xml;

import android.content.Context;

/**
 * A single-method callback that is handed an Android Context and returns nothing.
 */
public interface ContextListener {
    void onContext(Context context);
}
