package app.work;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import model.WorkSpec;

import androidx.work.Constraints;

/**
 * Base class for work requests.  Each {@link WorkRequest} has a {@link UUID} instance
 * and a {@link model.WorkSpec}.
 */
public abstract class WorkRequest {

    /**
     * Returns the id of this {@link WorkRequest} as a string.
     *
     * @return The {@link UUID} of this request as a string
     */
    public String getStringId() {
        return requestId.toString();
    }

    public UUID requestId;
    public WorkSpec workSpec;

    public WorkRequest(UUID id, WorkSpec spec, Set<String> tags) {
        requestId = id;
        workSpec = spec;
        this.tags = tags;
    }

    public Set<String> tags;

    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        public WorkSpec workSpec;
        public Set<String> tags = new HashSet<>();
        /**
         * Field initializers run before the constructor body, so the WorkSpec below gets this id.
         */
        public UUID requestId = UUID.randomUUID();

        /**
         * The worker class name is always added as a default tag.
         */
        public Builder(Class<? extends ListenableWorker> workerClass) {
            workSpec = new WorkSpec(requestId.toString(), workerClass.getName());
            tags.add(workerClass.getName());
        }

        /**
         * Builds a {@link WorkRequest} based on this {@link Builder}.
         *
         * @return A {@link WorkRequest} based on this {@link Builder}
         */
        public final W build() {
            // This is valid only for OneTimeBuilder; the cast fails for any other subclass. The
            // request is made before validation and discarded if validation throws.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest((OneTimeWorkRequest.OneTimeBuilder) this);
            Constraints constraints = workSpec.constraints;
            int sdk = Build.VERSION.SDK_INT;
            // Content URI triggers count only on API 24+ and device idle only on API 23+. Network
            // and storage constraints are allowed for expedited work.
            boolean hasOtherConstraints = sdk >= Build.VERSION_CODES.N && constraints.hasContentUriTriggers()
                    || constraints.requiresBatteryNotLow()
                    || constraints.requiresCharging()
                    || sdk >= Build.VERSION_CODES.M && constraints.requiresDeviceIdle();
            if (workSpec.expedited && hasOtherConstraints) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }

            // Give the builder a fresh id and its own copy of the WorkSpec.
            requestId = UUID.randomUUID();
            // The built request keeps the previous spec and id, so later builder edits don't reach
            // it; the tags set is still shared.
            workSpec = new WorkSpec(workSpec);
            workSpec.id = requestId.toString();
            return (W) workRequest;
        }
    }
}
