/*
 * Contract for an object that gives up what it holds when release() is called.
 */
package app.xml;

public interface Releasable {
    void release();
}
