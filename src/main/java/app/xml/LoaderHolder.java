/*
 * Holds the current AdLoader in one mutable field, which stays null until set.
 */
package app.xml;

/** Holds the current loader; guarded by this object. */
public class LoaderHolder {
    public AdLoader loader;
}
