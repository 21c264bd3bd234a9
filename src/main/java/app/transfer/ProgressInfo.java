/*
 * Plain mutable progress record passed to host handlers and listeners.
 */
package app.transfer;

public class ProgressInfo {
    public int code;
    public int count;
    public int kind;
    public boolean storageAccessible;
    public int current;
}
