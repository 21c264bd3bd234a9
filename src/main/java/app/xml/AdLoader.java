/*
 * A single-method interface, so a lambda can serve as the loader.
 */
package app.xml;

/** Loads an ad once started. */
public interface AdLoader {
    void start();
}
