/*
 * Component factory that, when the container asks for it, fetches the Context from the container,
 * asks the stored provider for a version string and pairs it with the fixed library name in a new
 * LibraryVersion.
 */
package app.library.version;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory {

  public final String libraryName;
  public final VersionRegistrar.VersionNameProvider<Context> versionProvider;

  public LibraryVersionComponent(
      String libraryName, VersionRegistrar.VersionNameProvider<Context> versionProvider) {
    this.libraryName = libraryName;
    this.versionProvider = versionProvider;
  }

  @Override
  public final Object create(ComponentContainer container) {
    // A null version from the provider makes the LibraryVersion constructor throw.
    String version = versionProvider.getVersion((Context) container.get(Context.class));
    return new LibraryVersion(libraryName, version);
  }
}
