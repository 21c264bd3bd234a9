package encoding;

import app.descriptor.Encoder;
import app.descriptor.EncodingException;

public final class UnknownTypeEncoder implements Encoder {
    public static final UnknownTypeEncoder instance = new UnknownTypeEncoder();

    @Override  // app.descriptor.Encoder
    public final void encode(Object value, Object context) {
        // Always throws: reaching this encoder means no encoder matched value's type. A null value
        // fails with NullPointerException before the message is built.
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
