/*
 * Holds two integer ad-request tags, both starting at -1, which initializeAds checks before
 * sending them.
 */
package admob;

/**
 * Ad request configuration: tagForChildDirectedTreatment = tag for child-directed treatment,
 * tagForUnderAgeOfConsent = tag for users under the age
 * of consent; -1 means not set.
 */
public class RequestConfiguration {
    public int tagForChildDirectedTreatment = -1;
    public int tagForUnderAgeOfConsent = -1;
}
