/*
 * Holds a single SharedResources instance, created when this class is first loaded.
 */
package resources;

public final class ResourcesHolder {
    public static final SharedResources resources = new SharedResources();
}
