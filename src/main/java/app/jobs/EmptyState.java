/*
 * Immutable job-state marker. toString reads "Empty{Active}" or "Empty{New}" depending on
 * isActive.
 */
package app.jobs;

/** Empty state of a job: no handlers yet, active or new. */
public final class EmptyState {
    public final boolean isActive;

    public EmptyState(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public String toString() {
        return "Empty{" + (isActive ? "Active" : "New") + "}";
    }
}
