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

import r8.eb_2;

import w8.e1_2;
import w8.f1_2;

public class d1_2 implements w8.d1_2 {
	public static final d1_2 u = new d1_2();
	@Override
	public Object zza_2() {
		e1_2 resources = f1_2.b;
		return eb_2.v.zza_4().c();
	}

	public static void b(Context context, final OnInitializationCompleteListener listener) {
		MobileAdsSettingManager manager = MobileAdsSettingManager.getInstance();
		synchronized (manager.listenerLock) {
			// isInitializing is set before the lock is released, so a later caller only queues its
			// listener.
			if (manager.isInitializing) {
				if (listener != null) manager.listeners.add(listener);
				return;
			}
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
		synchronized (manager.clientLock) {
			try {
				manager.createClient(context);
				manager.client.initialize(new InitializationCallback(manager));
				manager.client.setAdapterCreator(new AdapterCreator());
				RequestConfiguration configuration = manager.requestConfiguration;
				// -1 in both fields means nothing to send, so the configuration call is skipped.
				if (configuration.tagForChildDirectedTreatment != -1 || configuration.tagForUnderAgeOfConsent != -1) {
					try {
						manager.client.setRequestConfiguration(new RequestConfigurationParcel(configuration));
					} catch (RemoteException e2) {
						AdsLog.error("Unable to set request configuration parcel.", e2);
					}
				}
			} catch (RemoteException e3) {
				// A remote failure is only logged; thread selection below still runs.
				AdsLog.warn("MobileAdsSettingManager initialization failed", e3);
			}
			AdsFlags.load(context);
			boolean initOnBgThread = ((Boolean) AdsSwitch.INIT_ON_BG_THREAD.value()).booleanValue();
			AdsFlag flag = AdsFlags.INIT_OFF_CALLING_THREAD;
			// The first executor needs both its AdsSwitch and AdsFlags.INIT_OFF_CALLING_THREAD; otherwise
			// the second executor or the calling thread is used.
			if (initOnBgThread && ((Boolean) AdsFlagStore.INSTANCE.flags.get(flag)).booleanValue()) {
				AdsLog.debug("Initializing on bg thread");
				AdsExecutors.BACKGROUND.execute(new BackgroundInitializer(manager, context, listener));
			} else if (((Boolean) AdsSwitch.INIT_ON_SECOND_EXECUTOR.value()).booleanValue() && ((Boolean) AdsFlagStore.INSTANCE.flags.get(flag)).booleanValue()) {
				AdsExecutors.SECOND.execute(new SecondaryInitializer(manager, context, listener, 0));
			} else {
				AdsLog.debug("Initializing on calling thread");
				manager.finishInitialization(context);
			}
		}
	}
	
	/**
	 * Starts the block undispatched in a scope sharing the caller's context; returns its result or
	 * the suspension marker.
	 */
	public static final Object a(Function2 function2, Continuation $completion) {
		ScopeCoroutine walCoroutine = new ScopeCoroutine<>($completion.getContext(), $completion);
		return UndispatchedKt.startUndispatchedOrReturn(walCoroutine, walCoroutine, function2);
	}
	
	public static final boolean c(CoroutineScope scope) {
		CoroutineContext context = scope.getCoroutineContext();
		Job job = context.get(Job.Key);
		// A scope without a Job yields true.
		return job == null ? true : job.isActive();
	}
	
	/**
	 * Values of 80 chars or more are logged as 80-char chunks; 170 chars gives 80, 80 and 10.
	 */
	public static void d(Context context, String str, String str2) {
    if (context == null) {
      return;
    }
    try {
      if (str2 != null) {
        int length = str2.length();
        int houdu = 80;
        if (length >= houdu) {
          ArrayList arrayList = new ArrayList();
          int length2 = (str2.length() / houdu) + 1;
          int i = 0;
          int i2 = 0;
          // Stopping when i2 reaches the end keeps exact multiples of 80 from adding an empty
          // chunk.
          while (i < length2 && i2 < str2.length()) {
            if (houdu >= str2.length()) {
              houdu = str2.length();
            }
            String substring = str2.substring(i2, houdu);
            if (substring != null && substring.length() > 0) {
              arrayList.add(substring);
            }
            i++;
            i2 = houdu;
            houdu += 80;
          }
          int size = arrayList.size();
          for (int i3 = 0; i3 < size; i3++) {
            EventLogger.logSelectContent(context, str, (String) arrayList.get(i3));
          }
          return;
        }
      }
    } catch (Exception unused) {
    }
    // Reached for null or shorter values, and after any exception in the chunk path.
    EventLogger.logSelectContent(context, str, str2);
  }
  
  /**
   * Rejects a null key or value, naming the other half of the entry in the message.
   */
  public static void e(Object obj,Object obj2) {
		if (obj == null) {
			Objects.toString(obj2);
			throw new NullPointerException("null key in entry: null=".concat(String.valueOf(obj2)));
		} else if (obj2 == null) {
			throw new NullPointerException("null value in entry: " + obj + "=null");
		}
  }
}
