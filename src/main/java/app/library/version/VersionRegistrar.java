package app.library.version;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.InstanceFactory;

/** Registers library versions. */
public class VersionRegistrar {
  /** Version provider used while registering with a {@link Component.Builder}. */
  public interface VersionNameProvider<T> {
    String getVersion(T context);
  }

  /**
   * The version object is built now, so null arguments throw at registration rather than at
   * lookup.
   */
  public static Component<?> createLibraryVersion(String libraryName, String version) {
    LibraryVersion libVersion = new LibraryVersion(libraryName, version);
    Component.Builder builder = Component.builder(AbstractLibraryVersion.class);
    builder.instantiation = 1;
    builder.factory = new InstanceFactory(libVersion);
    return builder.build();
  }

  /**
   * Creates a registration for a new library version item that's fetched from a context using a
   * version provider.
   */
  public static Component<?> createContextVersion(
      String libraryName, VersionNameProvider<Context> provider) {
    // Both methods register under AbstractLibraryVersion.class. Here the version is computed only
    // when the factory runs.
    Component.Builder builder = Component.builder(AbstractLibraryVersion.class);
    builder.instantiation = 1;
    // Declares Context because LibraryVersionComponent reads it from the container.
    Dependency dependency = new Dependency(Context.class, 1, 0);
    builder.dependsOn(dependency);
    builder.factory = new LibraryVersionComponent(libraryName, provider);
    return builder.build();
  }
}
