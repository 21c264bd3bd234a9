/*
 * Source of random UUIDs; each call returns a new 36-character string.
 */
package helper;

import java.util.UUID;

public class IdHelper {
    /**
     * A new random id, used once as the stored user id for crash and analytics reports.
     */
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
