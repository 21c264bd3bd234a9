/*
 * Gathers unrelated static helpers: a FlagSupplier for the current measurement flag, one-time ad
 * SDK start-up through MobileAdsSettingManager, two coroutine helpers, chunked event logging and
 * an entry null check. Start-up goes through two locks: under listenerLock a call either starts
 * initialization, queues its listener or answers at once; under clientLock it creates and
 * configures the client, then picks the thread that finishes initialization.
 */
package androidx.lifecycle;

import android.content.Context;
import android.os.RemoteException;

import admob.RequestConfiguration;

import app.ads.EventLogger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;

import kotlinx.coroutines.internal.ScopeCoroutine;

import kotlinx.coroutines.intrinsics.UndispatchedKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.Objects;

import k7.AdsFlagStore;
import k7.BackgroundInitializer;
import k7.InitializationCallback;
import k7.MobileAdsSettingManager;
import k7.RequestConfigurationParcel;
import k7.SecondaryInitializer;

import app.xml.AdapterCreator;
import app.xml.AdsExecutors;
import app.xml.AdsFlag;
import app.xml.AdsFlags;
import app.xml.AdsLog;
import app.xml.AdsSwitch;

import r8.MeasurementFlags;

import w8.FlagStore;
import w8.FlagStoreHolder;
import w8.FlagSupplier;

public class AdsAndEventHelpers implements FlagSupplier {
	public static final AdsAndEventHelpers INSTANCE = new AdsAndEventHelpers();
	@Override
	public Object getFlag() {
		FlagStore store = FlagStoreHolder.store;
		// Returns the value of MeasurementFlags' current entry on each call.
		return MeasurementFlags.INSTANCE.current().value();
	}

	public static void initializeAds(Context context, final OnInitializationCompleteListener listener) {
		MobileAdsSettingManager manager = MobileAdsSettingManager.getInstance();
		synchronized (manager.listenerLock) {
			// isInitializing is set before the lock is released, so a later caller only queues its
			// listener.
			if (manager.isInitializing) {
				if (listener != null) manager.listeners.add(listener);
				return;
			}
			// If initialization is already done, the listener is answered on the caller's thread
			// with the stored status and nothing is queued.
			if (manager.isInitialized) {
				InitializationStatus status = manager.getInitializationStatus();
				if (listener != null) listener.onInitializationComplete(status);
				return;
			}
			manager.isInitializing = true;
			if (listener != null) manager.listeners.add(listener);
		}
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null.");
		}
		// clientLock is separate from listenerLock, so later callers can queue listeners while the
		// client is being created and configured.
		synchronized (manager.clientLock) {
			try {
				// createClient must run first, because every call that follows goes through
				// manager.client.
				manager.createClient(context);
				manager.client.initialize(new InitializationCallback(manager));
				manager.client.setAdapterCreator(new AdapterCreator());
				RequestConfiguration configuration = manager.requestConfiguration;
				// -1 in both fields means nothing to send, so the configuration call is skipped.
				if (configuration.tagForChildDirectedTreatment != -1 || configuration.tagForUnderAgeOfConsent != -1) {
					try {
						manager.client.setRequestConfiguration(new RequestConfigurationParcel(configuration));
					} catch (RemoteException e) {
						AdsLog.error("Unable to set request configuration parcel.", e);
					}
				}
			} catch (RemoteException e) {
				// A remote failure is only logged; thread selection below still runs.
				AdsLog.warn("MobileAdsSettingManager initialization failed", e);
			}
			// Runs outside the try block, so the flags are loaded even when the client calls above
			// failed.
			AdsFlags.load(context);
			boolean initOnBgThread = ((Boolean) AdsSwitch.INIT_ON_BG_THREAD.value()).booleanValue();
			AdsFlag flag = AdsFlags.INIT_OFF_CALLING_THREAD;
			// The first executor needs both its AdsSwitch and AdsFlags.INIT_OFF_CALLING_THREAD; otherwise
			// the second executor or the calling thread is used.
			if (initOnBgThread && ((Boolean) AdsFlagStore.INSTANCE.flags.get(flag)).booleanValue()) {
				AdsLog.debug("Initializing on bg thread");
				// The listener is also passed to the initializer, in addition to being queued
				// above.
				AdsExecutors.BACKGROUND.execute(new BackgroundInitializer(manager, context, listener));
			} else if (((Boolean) AdsSwitch.INIT_ON_SECOND_EXECUTOR.value()).booleanValue() && ((Boolean) AdsFlagStore.INSTANCE.flags.get(flag)).booleanValue()) {
				AdsExecutors.SECOND.execute(new SecondaryInitializer(manager, context, listener, 0));
			} else {
				AdsLog.debug("Initializing on calling thread");
				// The calling thread finishes initialization here while clientLock is still held.
				manager.finishInitialization(context);
			}
		}
	}
	
	/**
	 * Starts the block undispatched in a scope sharing the caller's context; returns its result or
	 * the suspension marker.
	 */
	public static final Object coroutineScope(Function2 block, Continuation $completion) {
		// The scope coroutine takes the caller's context and completes into $completion, so a
		// block that suspends resumes the caller when it finishes.
		ScopeCoroutine coroutine = new ScopeCoroutine<>($completion.getContext(), $completion);
		// Runs block immediately on this thread, with the coroutine as both receiver and
		// completion.
		return UndispatchedKt.startUndispatchedOrReturn(coroutine, coroutine, block);
	}
	
	public static final boolean isActive(CoroutineScope scope) {
		CoroutineContext context = scope.getCoroutineContext();
		Job job = context.get(Job.Key);
		// A scope without a Job yields true.
		return job == null ? true : job.isActive();
	}
	
	/**
	 * Values of 80 chars or more are logged as 80-char chunks; 170 chars gives 80, 80 and 10.
	 */
	public static void logEvent(Context context, String name, String value) {
    // A null context drops the event entirely.
    if (context == null) {
      return;
    }
    try {
      if (value != null) {
        int length = value.length();
        int end = 80;
        // A value of exactly 80 characters also takes this path and is sent as one 80-character
        // chunk.
        if (length >= end) {
          ArrayList chunks = new ArrayList();
          // chunkCount caps the loop; 170 characters gives 170 / 80 + 1 = 3 passes.
          int chunkCount = (value.length() / end) + 1;
          int i = 0;
          int start = 0;
          // Stopping when start reaches the length keeps exact multiples of 80 from adding an empty
          // chunk.
          while (i < chunkCount && start < value.length()) {
            // The last chunk's end is clamped to the length so substring never runs past it.
            if (end >= value.length()) {
              end = value.length();
            }
            String substring = value.substring(start, end);
            if (substring != null && substring.length() > 0) {
              chunks.add(substring);
            }
            i++;
            // Each pass starts where the previous one ended, so chunks neither overlap nor skip
            // characters.
            start = end;
            end += 80;
          }
          int size = chunks.size();
          for (int chunkIndex = 0; chunkIndex < size; chunkIndex++) {
            // Each chunk goes out as its own select-content event under the same name, in order.
            EventLogger.logSelectContent(context, name, (String) chunks.get(chunkIndex));
          }
          // Returning here keeps the whole value from being logged again after its chunks.
          return;
        }
      }
    } catch (Exception unused) {
    }
    // Reached for null or shorter values, and after any exception in the chunk path.
    EventLogger.logSelectContent(context, name, value);
  }
  
  /**
   * Rejects a null key or value, naming the other half of the entry in the message.
   */
  public static void checkEntryNotNull(Object key,Object value) {
		// A null key is reported first even when the value is also null, giving "null key in
		// entry: null=null".
		if (key == null) {
			Objects.toString(value);
			throw new NullPointerException("null key in entry: null=".concat(String.valueOf(value)));
		} else if (value == null) {
			// A key "a" gives the message "null value in entry: a=null".
			throw new NullPointerException("null value in entry: " + key + "=null");
		}
  }
}
