/*
 * Maps one object to another through transform.
 */
package app.xml;

public interface Transformer {
    Object transform(Object obj);
}
