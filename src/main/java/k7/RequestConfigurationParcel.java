/*
 * Copies the two tag values out of a RequestConfiguration at construction; later changes to that
 * configuration do not reach this parcel.
 */
package k7;

import admob.RequestConfiguration;

/** Parcel form of a request configuration sent to the SDK client. */
public final class RequestConfigurationParcel {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public RequestConfigurationParcel(RequestConfiguration configuration) {
        tagForChildDirectedTreatment = configuration.tagForChildDirectedTreatment;
        tagForUnderAgeOfConsent = configuration.tagForUnderAgeOfConsent;
    }
}
