/*
 * Mutable record of one work request. The id, merger and constraints can be reassigned, while the
 * worker class name stays fixed. Constraints default to Constraints.NONE and expedited to false.
 */
package model;

import androidx.work.Constraints;

/**
 * The stored description of one work request: its id, worker class, input merger, constraints
 * and expedited flag. The copy constructor takes everything but is meant to get a new id after.
 */
public final class WorkSpec {
    public String id;
    public final String workerClassName;
    public String inputMergerClassName;
    public Constraints constraints = Constraints.NONE;
    public boolean expedited;

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    public WorkSpec(WorkSpec other) {
        // Every field is copied by assignment, so the copy starts with the same id and refers to
        // the same Constraints object as other.
        this.id = other.id;
        this.workerClassName = other.workerClassName;
        this.inputMergerClassName = other.inputMergerClassName;
        this.constraints = other.constraints;
        this.expedited = other.expedited;
    }
}
