/*
 * Releases the resource object passed to releaseResource.
 */
package app.xml;

public interface ResourceReleaser {
    void releaseResource(Object resource);
}
