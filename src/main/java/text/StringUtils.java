package text;

/**
 * Joins the given parts with nothing in between; null parts are left out.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }
}
