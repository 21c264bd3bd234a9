/*
 * Reads java.version once, when the class loads, and keeps the result in MAJOR_VERSION.
 */
package dc;

/** Major version of the Java runtime read from java.version ("1.8.0" gives 8, "11.0.2" gives 11). */
public final class JavaVersion {
    public static final int MAJOR_VERSION = major(System.getProperty("java.version", ""));

    static int major(String version) {
        String[] parts = version.split("[._-]");
        try {
            int first = Integer.parseInt(parts[0]);
            return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
        } catch (NumberFormatException e) {
            // Any first part that is not a number gives 6; "17-ea" splits into 17 and ea and gives
            // 17.
            return 6;
        }
    }
}
