/*
 * Fronts a native session controller that may not exist yet. openSession never touches the
 * delegate reference: it logs, then registers a DeferredOpenSession with the provider's
 * whenAvailable, so the open happens once the provider is ready. The query methods instead read
 * the delegate reference once into a local and, while it is null, report no open session, no crash
 * data and the shared no-op files. The constructor registers a ProviderObserver for this manager
 * with the same provider.
 */
package app.crashlytics.nativesession;

import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import components.TaskSource;
import deferred.Provider;
import observers.ProviderObserver;
import settings.SessionSettings;
import text.Strings;

public final class NativeSessionManager implements NativeSessionController {

  /**
   * One shared instance serves every session id while no delegate is present.
   */
  public static final SessionFiles NOOP_SESSION_FILES = new NoopSessionFiles();

  public final Provider<NativeSessionController> delegateProvider;
  /**
   * Starts null; each query reads it once so a single call works against one consistent value even
   * if another thread sets it meanwhile.
   */
  public final AtomicReference<NativeSessionController> delegate = new AtomicReference<>(null);

  public NativeSessionManager(Provider<NativeSessionController> delegateProvider) {
    // The provider must also be a TaskSource; any other provider fails here with
    // ClassCastException.
    this.delegateProvider = delegateProvider;
    ((TaskSource) delegateProvider).whenAvailable(
        new ProviderObserver(this)
    );
  }

  @Override
  public void openSession(
      String sessionId, String appId, long startedAtSeconds, SessionSettings sessionData) {

    // Built before the loggability check, so the string is concatenated even when verbose logging
    // is off.
    String message = Strings.concat("Deferring native open session: ", sessionId);
    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
      Log.v("FirebaseCrashlytics", message, null);
    }
    ((TaskSource) this.delegateProvider).whenAvailable(
        new DeferredOpenSession(sessionId, appId, startedAtSeconds, sessionData));
  }

  @Override
  public SessionFiles getSessionFiles(String sessionId) {
    NativeSessionController nativeComponent = delegate.get();
    // Without a delegate this returns the shared NOOP_SESSION_FILES, whose getters all return null, so
    // callers must handle null files.
    return nativeComponent == null ? NOOP_SESSION_FILES : nativeComponent.getSessionFiles(sessionId);
  }

  @Override
  public boolean hasOpenSession() {
    NativeSessionController nativeComponent = delegate.get();
    // A missing delegate answers false at once rather than waiting for the provider.
    return nativeComponent != null && nativeComponent.hasOpenSession();
  }

  @Override
  public boolean hasCrashDataFor(String sessionId) {
    NativeSessionController nativeComponent = delegate.get();
    return nativeComponent != null && nativeComponent.hasCrashDataFor(sessionId);
  }

  /** Used while no native delegate is available; has no files. */
  public static final class NoopSessionFiles implements SessionFiles {

    @Override
    public File getNativeCrashDir() {
      return null;
    }

    @Override
    public File getSessionDir() {
      return null;
    }

    @Override
    public File getSessionMetadataFile() {
      return null;
    }

    @Override
    public File getBinaryImagesFile() {
      return null;
    }

    @Override
    public File getDeviceInfoFile() {
      return null;
    }

    @Override
    public File getMetadataFile() {
      return null;
    }
  }
}
