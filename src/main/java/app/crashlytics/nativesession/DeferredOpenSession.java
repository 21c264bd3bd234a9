package app.crashlytics.nativesession;

import deferred.AvailableProvider;
import deferred.Provider;
import settings.SessionSettings;

/**
 * Captures the arguments of one openSession call so they can be replayed once the native provider
 * becomes available.
 */
public final class DeferredOpenSession implements Provider.ProviderListener {
  public final String sessionId;
  public final String appId;
  public final long startTime;
  public final SessionSettings sessionData;

  public DeferredOpenSession(
      String sessionId, String appId, long startTime, SessionSettings sessionData) {
    this.sessionId = sessionId;
    this.appId = appId;
    this.startTime = startTime;
    this.sessionData = sessionData;
  }

  @Override
  public final void onReady(AvailableProvider provider) {
    // The provider's value must be a NativeSessionController; any other type fails here with
    // ClassCastException.
    NativeSessionController nativeComponent = (NativeSessionController) provider.get();
    nativeComponent.openSession(sessionId, appId, startTime, sessionData);
  }
}
