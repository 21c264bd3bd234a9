/*
 * A native crash session is opened by id; its files and crash data are then looked up with that
 * same session id.
 */
package app.crashlytics.nativesession;

import settings.SessionSettings;

/** The native crash component: opens sessions and answers for their files. */
public interface NativeSessionController {
  void openSession(String sessionId, String appId, long startedAtSeconds, SessionSettings sessionData);

  SessionFiles getSessionFiles(String sessionId);

  boolean hasOpenSession();

  boolean hasCrashDataFor(String sessionId);
}
