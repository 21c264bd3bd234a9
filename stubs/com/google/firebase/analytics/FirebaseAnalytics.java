// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served here.
// It records what the app gives it (events with their parameters, the user id) and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Events logged so far, in order; each bundle holds the event's parameters. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
