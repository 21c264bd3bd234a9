/*
 * Immutable name and version pair for a library; a null for either makes the constructor throw
 * NullPointerException. Equality accepts any AbstractLibraryVersion and compares through its
 * getters, so other subclasses with the same two strings count as equal.
 */
package app.library.version;

import java.util.Objects;

import javax.annotation.Nonnull;


/** Name and version of a library. */
public final class LibraryVersion extends AbstractLibraryVersion {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.libraryName = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.version = version;
  }

  @Nonnull
  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Nonnull
  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AbstractLibraryVersion) {
      AbstractLibraryVersion that = (AbstractLibraryVersion) o;
      return libraryName.equals(that.getLibraryName()) && version.equals(that.getVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The name hash is mixed with a constant and multiplied by 1000003 before the XOR with the
    // version hash, so swapping name and version generally changes the result.
    return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder("LibraryVersion{libraryName=")
            .append(libraryName)
            .append(", version=")
            .append(version)
            .append("}").toString();
  }
}
