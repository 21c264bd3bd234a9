/*
 * Builds a user-agent string of space-separated name/version tokens. The constructor renders the
 * given set once; getUserAgent appends, on every call, tokens for the wrapper's current items.
 */
package app.library.version;

import java.util.Iterator;
import java.util.Set;

/** Builds a user agent string from library versions. */
public class VersionsSummary implements UserAgentSource {

  public final String versionsString;

  public final ComponentWrapper libraryInfo;

  public VersionsSummary(Set<AbstractLibraryVersion> versions, ComponentWrapper libraryInfo) {
    this.versionsString = toVersionString(versions);
    this.libraryInfo = libraryInfo;
  }

  /**
   * Example: entries a/1 and b/2 give "a/1 b/2" with no trailing space; an empty set gives an
   * empty string. Token order follows the set's iterator.
   */
  public static String toVersionString(Set<AbstractLibraryVersion> versions) {
    StringBuilder versionsTag = new StringBuilder();
    Iterator<AbstractLibraryVersion> versionsIt = versions.iterator();
    while (versionsIt.hasNext()) {
      AbstractLibraryVersion currentVersion = versionsIt.next();
      versionsTag.append(currentVersion.getLibraryName());
      versionsTag.append('/');
      versionsTag.append(currentVersion.getVersion());
      if (versionsIt.hasNext()) {
        versionsTag.append(' ');
      }
    }
    return versionsTag.toString();
  }

  @Override
  public String getUserAgent() {
    // Example: fixed part "a/1" and item c/3 give "a/1 c/3"; with no items only the fixed part is
    // returned, without a trailing space.
    return libraryInfo.getItems().isEmpty()
        ? versionsString
        : versionsString + " " + toVersionString(libraryInfo.getItems());
  }
}
