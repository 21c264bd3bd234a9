/*
 * Stores the kind given at construction; the field cannot change after that.
 */
package app.xml;

/** A decoder factory of the given kind. */
public class DecoderFactory {
    public final int kind;

    public DecoderFactory(int kind) {
        this.kind = kind;
    }
}
