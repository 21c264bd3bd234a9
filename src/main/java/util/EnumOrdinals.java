/*
 * Returns a new array of 1-based ordinals: values(3) gives {1, 2, 3}, and a count of 0 gives an
 * empty array.
 */
package util;

/** Values of an enum kept as ints: the 1-based ordinals 1..count. */
public final class EnumOrdinals {
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
