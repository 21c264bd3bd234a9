package k7;

import admob.RequestConfiguration;

/** Parcel form of a request configuration sent to the SDK client. */
public final class d3_2 {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public d3_2(RequestConfiguration configuration) {
        tagForChildDirectedTreatment = configuration.a;
        tagForUnderAgeOfConsent = configuration.b;
    }
}
