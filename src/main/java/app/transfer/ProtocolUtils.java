package app.transfer;

public final class ProtocolUtils {
    public static int[] getIntArray() {
        // Every call delegates to u.g_2.e with the argument 5.
        return new int[]{1, 2, 3, 4, 5};
    }
}
