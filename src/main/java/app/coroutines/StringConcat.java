/*
 * Helpers that join two text-number pairs in order, or start a builder holding two strings.
 */
package app.coroutines;

public final class StringConcat {

    public static String concat(String text1, int number1, String text2, int number2) {
        return text1 + number1 + text2 + number2;
    }

    public static StringBuilder appendPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
