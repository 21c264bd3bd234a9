// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
// (Not AndroidX: the mediation's ad unit settings, in the package the app's code imports it from.)
package androidx.appcompat.widget;

import android.os.Bundle;

/** An ad unit id and its extra parameters. */
public class AdUnitOptions {
    public final String id;
    public final Bundle extras = new Bundle();

    public AdUnitOptions(String id) {
        this.id = id;
    }
}
