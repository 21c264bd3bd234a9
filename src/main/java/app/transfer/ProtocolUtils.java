package app.transfer;

public final class ProtocolUtils {
    public static int[] getIntArray() {
        // Every call returns a new array of 1 to 5.
        return new int[]{1, 2, 3, 4, 5};
    }
}
