// Stand-in for the third-party ad-mediation layer (not served here). No ad network exists, so every
// load ends in the failure callback.
package adrequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import hc.AdSource;

import listeners.AdListener;

/** The sources to try, in order, and the listener told of the result. */
public class AdRequestList {
    public final AdListener adListener;
    public final List<AdSource> sources = new ArrayList<>();

    public AdRequestList(AdListener adListener) {
        this.adListener = adListener;
    }

    public void addAll(Collection<AdSource> list) {
        sources.addAll(list);
    }
}
