// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). No ad network exists:
// nothing loads, so the app never receives one of these from it.
package adsdk;

/** Which mediation adapter served an ad. */
public class ResponseInfo {
    public final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }
}
