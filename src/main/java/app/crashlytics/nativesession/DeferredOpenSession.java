/*
 * Holds the arguments of one native openSession call until the provider is ready; onReady then
 * casts the provided object to NativeSessionController and passes it the saved session id, app id,
 * start time and settings.
 */
package app.crashlytics.nativesession;

import deferred.AvailableProvider;
import deferred.Provider;
import settings.SessionSettings;

public final class DeferredOpenSession implements Provider.ProviderListener {
  public final String sessionId;
  public final String appId;
  public final long startedAtSeconds;
  public final SessionSettings sessionData;

  public DeferredOpenSession(
      String sessionId, String appId, long startedAtSeconds, SessionSettings sessionData) {
    this.sessionId = sessionId;
    this.appId = appId;
    this.startedAtSeconds = startedAtSeconds;
    this.sessionData = sessionData;
  }

  @Override
  public final void onReady(AvailableProvider provider) {
    NativeSessionController nativeComponent = (NativeSessionController) provider.get();
    // Runs once per registration with whenAvailable, so each deferred open reaches the controller
    // exactly as recorded.
    nativeComponent.openSession(sessionId, appId, startedAtSeconds, sessionData);
  }
}
