/*
 * Callback contract with one argument-free method that runs when an event occurs.
 */
package app.events;

public interface EventListener {
    void onEvent();
}
