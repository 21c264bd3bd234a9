/*
 * Joins two strings with +, so concat(null, "x") gives "nullx".
 */
package text;

public final class Strings {
    public static String concat(String a, String b) {
        return a + b;
    }
}
