package app.crashlytics.nativesession;

import java.io.File;

/** Files belonging to a native session. */
public interface SessionFiles {

  /**
   * Callers must handle null; NoopSessionFiles returns null from every getter.
   */
  File getNativeCrashDir();

  File getSessionDir();

  File getSessionMetadataFile();

  File getBinaryImagesFile();

  File getDeviceInfoFile();

  File getMetadataFile();
}
