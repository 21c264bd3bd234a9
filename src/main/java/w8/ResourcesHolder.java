/*
 * Static SharedResources slot; as a static reference it stays null until some code assigns it.
 */
package w8;

public final class ResourcesHolder {
    public static SharedResources resources;
}
