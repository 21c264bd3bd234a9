/*
 * Receives each message as one String through onMessage.
 */
package app.xml;

public interface MessageListener {
    void onMessage(String message);
}
