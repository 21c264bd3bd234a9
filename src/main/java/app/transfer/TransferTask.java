package app.transfer;

import app.transfer.stats.SelectionState;

public class TransferTask {
    public ProgressListener listener;
    public xe.x0_2 job;

    /**
     * The listener is stored before the job is launched, so early progress finds it. The scope on
     * SelectionState.instance is created once and then shared by every TransferTask.
     */
    public final void startUpdates(final ProgressListener progressListener) {
        this.listener = progressListener;
        SelectionState selectionState = SelectionState.instance;
        xe.z_2 scope = selectionState.scope;
        xe.x0_2 noJob = null;
        if (scope == null) {
            xe.n_2 parentJob = xe.b0_2.a(null, 1);
            xe.e1_2 mainDispatcher = cf.l_2.a;
            he.f_2 context = he.f_2.a_2.a_3.d((xe.c1_2) parentJob, mainDispatcher);
            selectionState.scope = new cf.c_2(context);
        }
        xe.z_2 currentScope = selectionState.scope;
        this.job = currentScope != null ? a3.e_2.m(currentScope, null, 0, new BackgroundTaskRunner(this, null), 3, null) : noJob;
    }

    /**
     * Clears job, so a second call does nothing.
     */
    public final void cancel() {
        xe.x0_2 currentJob = this.job;
        if (currentJob!=null) {
            xe.x0_2.a_2.a(currentJob, null, 1, null);
        }
        this.job = null;
    }

    public final boolean isInactive(xe.z_2 scope) {
        e4.f_2.e(scope, "scope");
        return !androidx.lifecycle.d1_2.c(scope);
    }

    /**
     * throw null raises NullPointerException, so subclasses must override this.
     */
    public Object doWork(xe.z_2 scope, he.d_2<? super ee.k_2> continuation) {
        throw null;
    }

    /**
     * Hands progressInfo to ProgressUpdater, which passes it to the current listener.
     */
    public final Object emitProgress(final ProgressInfo progressInfo, he.d_2<? super ee.k_2> continuation) {
        return a3.e_2.s(cf.l_2.a, new ProgressUpdater(this, progressInfo, null), continuation);
    }

    @je.e_2(c = "elvizo.transfer.movetoios.clone.common.wifi.CDBaseAsyncTask$updateProgressFromWorkerThread$2", f = "CDBaseAsyncTask.kt", l = {}, m = "invokeSuspend")
    public static final class ProgressUpdater extends je.h_2 implements oe.p {
        public final ProgressInfo progress;
        public final TransferTask transferTask;

        // The listener is read at run time, so one replaced after emitProgress still gets the
        // update. Returns null when no listener is set.
        @Override
        public final Object p(final Object result) {
            androidx.fragment.app.u0_2.p(result);
            ProgressListener progressListener = this.transferTask.listener;
            if (progressListener!=null) {
                progressListener.onProgress(this.progress);
                return ee.k_2.a;
            }
            return null;
        }

        public ProgressUpdater(TransferTask transferTask, ProgressInfo progressInfo, he.d_2<? super ProgressUpdater> continuation) {
            super(2, (he.d_2) continuation);
            this.transferTask = transferTask;
            this.progress = progressInfo;
        }

        @Override
        public final he.d_2<ee.k_2> n(final Object obj, final he.d_2<?> continuation) {
            return (he.d_2<ee.k_2>) (he.d_2) new ProgressUpdater(this.transferTask, this.progress, (he.d_2) continuation);
        }

        @Override // oe.p
        public Object i(final Object scope, final Object continuation) {
            // Builds a fresh instance and runs p directly with the unit result.
            return new ProgressUpdater(this.transferTask, this.progress, (he.d_2) continuation).p(ee.k_2.a);
        }
    }
}
