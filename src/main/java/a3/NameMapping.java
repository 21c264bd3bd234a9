/*
 * Translates a name through two parallel arrays: the first exact match in from returns the to
 * entry at the same index, only indexes both arrays share are searched, and null stays null.
 */
package a3;

/** Event and parameter name mapping. */
public final class NameMapping {
    /**
     * Returns the entry of to at the index where name sits in from, or name when it is not there.
     */
    public static String map(String name, String[] from, String[] to) {
        if (name == null) {
            return null;
        }
        int count = Math.min(from.length, to.length);
        for (int i = 0; i < count; i++) {
            if (name.equals(from[i])) {
                return to[i];
            }
        }
        return name;
    }
}
