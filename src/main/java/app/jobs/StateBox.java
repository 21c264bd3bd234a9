/*
 * Immutable wrapper that holds one state object unchanged.
 */
package app.jobs;

/** Box around an incomplete job state. */
public final class StateBox {
    public final Object state;

    public StateBox(Object state) {
        this.state = state;
    }
}
