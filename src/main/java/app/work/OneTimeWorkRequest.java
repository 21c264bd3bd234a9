package app.work;

import androidx.work.ListenableWorker;
import androidx.work.OverwritingInputMerger;

/**
 * A {@link WorkRequest} for a single-shot {@link ListenableWorker}.  To create a basic
 * OneTimeWorkRequest, use
 * {@code OneTimeWorkRequest myWork = new OneTimeWorkRequest.OneTimeBuilder(MyWorker.class).build();}
 */
public final class OneTimeWorkRequest extends WorkRequest {

    /**
     * This takes the builder's current id, spec and tags set by reference.
     */
    public OneTimeWorkRequest(OneTimeBuilder builder) {
        super(builder.requestId, builder.workSpec, builder.tags);
    }

    /**
     * A builder for {@link OneTimeWorkRequest} objects.
     */
    public static final class OneTimeBuilder extends Builder<OneTimeBuilder, OneTimeWorkRequest> {

        public OneTimeBuilder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
            // Every one-time request starts with the overwriting input merger unless the spec is
            // changed afterwards.
            workSpec.inputMergerClassName = OverwritingInputMerger.class.getName();
        }
    }
}
