/*
 * Reads an InputStream to its end in 4 KB chunks and returns the bytes, closing the stream
 * afterwards. Any Throwable, including one from a null stream, yields null.
 */
package app.feedback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAllBytes(InputStream inputStream) {
        try {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int read = 0;
            while (read != -1) {
                try {
                    read = inputStream.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                } catch (Throwable th) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored2) {
                        }
                    }
                    throw th;
                }
            }
            byteArrayOutputStream.close();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored3) {
                }
            }
            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect.
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable th2) {
            return null;
        }
    }
}
