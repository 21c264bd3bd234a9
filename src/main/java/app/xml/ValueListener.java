/*
 * A callback that receives each new value through onValue.
 */
package app.xml;

public interface ValueListener {
    void onValue(Object value);
}
