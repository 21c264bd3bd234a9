/*
 * Each action is named by id() and applied to one listener per dispatch call.
 */
package app.xml;

/** An action sent to listeners: its id and how it reaches one listener. */
public interface ListenerAction {
    String id();

    void dispatch(Object target);
}
