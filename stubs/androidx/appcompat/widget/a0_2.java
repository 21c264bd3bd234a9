// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
// (Not AndroidX: the mediation's ad unit settings, under the name the app's code uses.)
package androidx.appcompat.widget;

import android.os.Bundle;

/** An ad unit id and its extra parameters. */
public class a0_2 {
    public final String id;
    public final Bundle v = new Bundle();

    public a0_2(String id) {
        this.id = id;
    }
}
