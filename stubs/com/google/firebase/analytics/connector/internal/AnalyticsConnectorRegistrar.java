// Stand-in for Firebase Analytics' connector registrar (firebase-analytics, not served here). Its
// factory would make the analytics connector from the component container; no Firebase components
// exist here, so it makes none.
package com.google.firebase.analytics.connector.internal;

public final class AnalyticsConnectorRegistrar {
    public static Object _lambda$getComponents$0(Object container) {
        return null;
    }
}
