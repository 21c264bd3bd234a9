/*
 * Two-step callback: onResult hands over the loader, and clearLoader drops it.
 */
package app.xml;

/** Gets the loader when it is ready and drops it when cleared. */
public interface LoadCallback {
    void onResult(Object loader);

    void clearLoader();
}
