/*
 * Holds the app's shared logging and configuration helpers. Two static caches, the ad-click limit
 * flag and the analytics switch, are filled from preferences on first use and kept for the life of
 * the process. logFirebaseEvent sends a Firebase Analytics event only when the context is present,
 * consent is not non-personalized and the cached switch equals 1. The instance also supplies a
 * stack-trace collapser, a TreeSet factory and the remote-config component.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import kotlin.jvm.functions.Function0;

import r8.AppComponents;

import w8.ValueSupplier;
import w8.SharedResources;
import w8.ResourcesHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xb.SortedSetFactory;

import db.StackTraceCollapser;

import app.prefs.PrefsHelper;

public class EventLogger implements StackTraceCollapser, ValueSupplier, SortedSetFactory {
    public static final EventLogger instance = new EventLogger();
    /**
     * Null or empty means not read yet, so an empty stored value makes every call read preferences
     * again.
     */
    public static String adClickLimitFlag;
    /**
     * -1 marks not read. After the first read the stored value is kept even if the preference
     * changes later.
     */
    public static int analyticsState = -1;

    public EventLogger() {
    }

    public EventLogger(int i) {
    }

    public EventLogger(DefaultConstructorMarker marker) {
    }

    /**
     * Synchronized so that concurrent first calls fill the cached flag consistently. Only the
     * exact string "true" counts as limited.
     */
    public static synchronized boolean isAdClickLimited(Context context) {
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(adClickLimitFlag)) {
            return "true".equals(adClickLimitFlag);
        }
        adClickLimitFlag = PrefsHelper.getString("ad_click_count_limit", "false");
        return "true".equals(adClickLimitFlag);
    }

    public static void logFirebaseEvent(Context context, String event, String[] params, Object[] values) {
        if (context == null) {
            return;
        }
        // Non-personalized consent suppresses every event before the analytics switch is even
        // read.
        if (PrefsHelper.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED) {
            return;
        }
        if (analyticsState == -1) {
            analyticsState = PrefsHelper.getIntPref(context, "enable_analytics", 1);
        }
        if (analyticsState == 1) {
            try {
                Bundle bundle = new Bundle();
                // values must be at least as long as params. Any exception, including an index out
                // of range, is caught below and the whole event is dropped. Values that are
                // neither String nor Long are skipped without a warning.
                for (int i = 0; i < params.length; i++) {
                    if (values[i] instanceof String) {
                        bundle.putString(params[i], (String) values[i]);
                    } else if (values[i] instanceof Long) {
                        bundle.putLong(params[i], ((Long) values[i]).longValue());
                    }
                }
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void logSelectContent(Context context, String contentType, String itemId) {
        logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, new String[]{"content_type", "item_id"}, new String[]{contentType, itemId});
    }

    public static final Lazy createLazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }

    // Collapses repeated runs of frames, keeping at most ten repetitions of each run.
    @Override
    public StackTraceElement[] collapse(StackTraceElement[] input) {
        Map<StackTraceElement, Integer> seen = new HashMap<>();
        StackTraceElement[] result = new StackTraceElement[input.length];
        int rIdx = 0;
        int repeat = 1;
        int i = 0;
        while (i < input.length) {
            StackTraceElement element = input[i];
            // seen maps each frame to the last index where it started an item. A hit gives a
            // candidate cycle length: the distance back to that index.
            Integer existingIdx = seen.get(element);
            boolean isRepeated = false;
            if (existingIdx != null) {
                int previousIdx = existingIdx.intValue();
                int cycleLength = i - previousIdx;
                // The candidate cycle only counts if a whole copy fits before the end and matches
                // the earlier cycle frame by frame.
                if (i + cycleLength <= input.length) {
                    isRepeated = true;
                    for (int j = 0; j < cycleLength; j++) {
                        if (!input[previousIdx + j].equals(input[i + j])) {
                            isRepeated = false;
                            break;
                        }
                    }
                }
            }
            int next = i;
            if (isRepeated) {
                int cycleLength = i - existingIdx.intValue();
                // repeat counts copies of the current cycle. Example: twelve copies of frames A,B
                // in a row give ten kept copies, so 24 frames become 20. A frame that does not
                // repeat resets the count to 1.
                if (repeat < 10) {
                    System.arraycopy(input, i, result, rIdx, cycleLength);
                    rIdx += cycleLength;
                    repeat++;
                }
                // The loop adds 1 to next, so the scan resumes just after the cycle. Only the
                // cycle's first frame gets its index updated in seen.
                next = i + cycleLength - 1;
            } else {
                result[rIdx] = input[i];
                rIdx++;
                repeat = 1;
            }
            seen.put(element, Integer.valueOf(i));
            i = next + 1;
        }
        StackTraceElement[] trimmed = new StackTraceElement[rIdx];
        System.arraycopy(result, 0, trimmed, 0, rIdx);
        // rIdx never exceeds input.length. When nothing was dropped the original array is
        // returned, not the copy.
        if (rIdx < input.length) {
            return trimmed;
        }
        return input;
    }

    @Override
    public Object newSortedSet() {
        return new TreeSet<>();
    }

    @Override
    public Object get() {
        SharedResources resources = ResourcesHolder.resources;
        // Each call fetches the remote-config object from the app's component graph. Nothing is
        // cached here.
        return AppComponents.INSTANCE.components().remoteConfig();
    }
}
