package app.work;

import android.annotation.SuppressLint;

import androidx.work.Operation;

import java.util.Collections;
import java.util.List;

/**
 * An entry point for enqueueing new work.
 */

@SuppressLint("AddedAbstractMethod")
public abstract class WorkEnqueuer {
    /**
     * Enqueues a single {@link WorkRequest}.
     *
     * @param workRequest The {@link WorkRequest} to enqueue
     * @return The {@link Operation} for this work request.
     */
    public Operation enqueue(WorkRequest workRequest) {
        // singletonList is immutable, so enqueueAll must not add to or remove from the list it
        // receives.
        return enqueueAll(Collections.singletonList(workRequest));
    }

    /**
     * Enqueues multiple {@link WorkRequest}s.
     *
     * @param workRequests The {@link WorkRequest}s to enqueue
     * @return The {@link Operation} for these work requests.
     */
    public abstract Operation enqueueAll(List<? extends WorkRequest> workRequests);
}
