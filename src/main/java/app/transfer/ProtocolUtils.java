package app.transfer;

public final class ProtocolUtils {
    public static int[] getIntArray() {
        // Every call delegates to u.g_2.e with the argument 5.
        return u.g_2.e(5);
    }
}
