/*
 * Contract for an object whose work is brought to an end by finish().
 */
package app.xml;

public interface Finishable {
    void finish();
}
