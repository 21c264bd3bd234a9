package text;

import format.StringJoiner;

/**
 * The same plain join as {@link StringJoiner}, under the name some callers use.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String join(String... parts) {
        return StringJoiner.join(parts);
    }
}
