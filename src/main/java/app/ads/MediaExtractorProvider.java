/*
 * Acts as a shared provider for media extraction and a few app services. It builds the default
 * extractor set, finds the optional FLAC extractor by reflection, releases Releasable resources,
 * answers Crashlytics event logging with a debug line, and supplies the analytics-settings
 * component. It also caches the ad expiry time read from preferences in a static field, so the
 * first successful call fixes the value for the rest of the process.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import app.xml.DecoderFactory;
import app.xml.DefaultExtractor;
import app.xml.ExtractorConstants;
import app.xml.ExtractorFactory;
import app.xml.ExtractorProvider;
import app.xml.ExtractorSettings;
import app.xml.ExtractorSetFactory;
import app.xml.FallbackExtractor;
import app.xml.Releasable;
import app.xml.ResourceReleaser;
import app.xml.StreamExtractor;
import app.xml.ValueProvider;

import r8.AppComponents;

import w8.ValueSupplier;
import w8.SharedResources;
import w8.ResourcesHolder;

import ta.CrashlyticsLogger;

import app.prefs.PrefsHelper;

public class MediaExtractorProvider implements CrashlyticsLogger, ExtractorFactory, ValueProvider, ResourceReleaser, ExtractorProvider, ValueSupplier {
    public static final MediaExtractorProvider instance = new MediaExtractorProvider();
    public static final MediaExtractorProvider instanceA = new MediaExtractorProvider();
    public static final MediaExtractorProvider instanceB = new MediaExtractorProvider();
    public static final MediaExtractorProvider instanceC = new MediaExtractorProvider();
    public static final MediaExtractorProvider instanceX = new MediaExtractorProvider();
    public static final DecoderFactory defaultDecoderFactory = new DecoderFactory(1);
    public static final ExtractorSetFactory defaultExtractorFactory = new ExtractorSetFactory(1);
    /**
     * -1 means not read yet. Once set, getAdExpiredTime returns this value without reading
     * preferences again.
     */
    public static long cachedExpiredTime = -1L;
    public static long requestInterval = -1L;

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        int flags = ExtractorSettings.flags;
        // The uri and the headers map are ignored. Every call returns the same two-extractor
        // default set.
        return createDefaultExtractors();
    }

    @Override
    public Constructor getFlacExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?> flacLibraryClass = Class.forName("androidx.media3.decoder.flac.FlacLibrary");
        // Boolean.TRUE.equals also treats a null result from isAvailable as unavailable. If either
        // class is absent, ClassNotFoundException propagates to the caller.
        if (Boolean.TRUE.equals(flacLibraryClass.getMethod("isAvailable").invoke((Object) null))) {
            // The returned constructor takes one int argument. Callers must pass that int when
            // creating the extractor.
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(StreamExtractor.class).getConstructor(new Class[]{Integer.TYPE});
        }
        // Null means the library loaded but reported itself unavailable, and callers must handle
        // that case.
        return null;
    }

    @Override
    public void releaseResource(Object resource) {
        ((Releasable) resource).release();
    }

    @Override
    public void logCrashlyticsEvent(String name, Bundle params) {
        // The name and params are not forwarded anywhere. At most a single debug line is written,
        // and only when that tag is loggable at DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    public static synchronized long getAdExpiredTime(Context context) {
        if (context == null) {
            // A null context gets the default without touching or filling the cache.
            return 1800000;
        }
        long expiredTime = 1800000;
        if (cachedExpiredTime != -1) {
            return cachedExpiredTime;
        }
        String value = PrefsHelper.getString("ad_expired_time", "");
        // Only a non-empty, all-digit string is parsed. For example, "900000" is cached as 900000,
        // while "15m" or "" caches 1800000. A digit string too long for a long makes parseLong
        // throw, and then nothing is cached.
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            cachedExpiredTime = expiredTime;
        } else {
            cachedExpiredTime = Long.parseLong(value);
        }
        return cachedExpiredTime;
    }

    @Override
    public Object get() {
        SharedResources resources = ResourcesHolder.resources;
        return AppComponents.INSTANCE.components().analyticsSettings();
    }

    public StreamExtractor[] createDefaultExtractors() {
        int flags = ExtractorConstants.flags;
        // A new array and new extractors are made on each call. The DefaultExtractor comes before
        // the FallbackExtractor, so it comes first in the returned order.
        return new StreamExtractor[]{new DefaultExtractor(0), new FallbackExtractor(0)};
    }
}
