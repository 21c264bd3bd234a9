/*
 * Holds one eagerly created SharedResources in a static field that is not final.
 */
package supply;

public class ResourcesHolder {
    public static SharedResources resources = new SharedResources();
}
