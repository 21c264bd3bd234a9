// Stand-in for the Google consent SDK (com.google.android.ads.consent:consent-library), not served here.
// There is no consent server: the user's location is unknown, so isRequestLocationInEeaOrUnknown() is
// true, and an update request answers UNKNOWN (the app stores the status itself). The answer arrives
// on the main thread, as the SDK's does.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /**
     * The publisher ids are ignored here, whereas the consent SDK sends them in its request to its
     * server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
