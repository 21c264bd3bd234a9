/*
 * Creates the single SharedResources instance when the class initializes; every reader gets that
 * same object.
 */
package app.supply;

public final class ResourcesHolder {
    public static final SharedResources resources = new SharedResources();
}
