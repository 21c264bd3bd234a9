package app.coroutines;

public final class StringConcat {

    /**
     * concat("a", 1, "b", 2) returns "a1b2". A null string is appended as "null".
     */
    public static String concat(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    public static StringBuilder appendPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }
}
