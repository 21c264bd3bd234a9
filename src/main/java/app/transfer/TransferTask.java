/*
 * Runs background work on a coroutine scope shared through SelectionState and relays progress to a
 * listener. startUpdates() stores the listener and launches a job that runs a BackgroundTaskRunner
 * for this task, and cancel() stops that job. emitProgress() switches to the main dispatcher and
 * runs a ProgressUpdater, which calls onProgress on the listener. The listener is read when the
 * updater runs, so progress emitted while no listener is set reaches nobody.
 */
package app.transfer;

import app.transfer.stats.SelectionState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public class TransferTask {
    public ProgressListener listener;
    public Job job;

    /**
     * The listener is stored before the job is launched, so early progress finds it. The scope on
     * SelectionState.INSTANCE is created once and then shared by every TransferTask.
     */
    public final void startUpdates(final ProgressListener progressListener) {
        this.listener = progressListener;
        SelectionState selectionState = SelectionState.INSTANCE;
        CoroutineScope scope = selectionState.scope;
        if (scope == null) {
            // SupervisorJob keeps one failing child from cancelling the other jobs launched in the
            // shared scope.
            kotlinx.coroutines.CompletableJob parentJob = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
            kotlinx.coroutines.MainCoroutineDispatcher mainDispatcher = kotlinx.coroutines.Dispatchers.getMain();
            CoroutineContext context = parentJob.plus(mainDispatcher);
            selectionState.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(context);
        }
        CoroutineScope currentScope = selectionState.scope;
        // The lambda ignores its scope argument and passes the continuation to a new
        // BackgroundTaskRunner bound to this task.
        this.job = currentScope != null ? kotlinx.coroutines.BuildersKt.launch(currentScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (runScope, continuation) -> new BackgroundTaskRunner(this).run(continuation)) : null;
    }

    public final void cancel() {
        Job currentJob = this.job;
        if (currentJob!=null) {
            currentJob.cancel(null);
        }
        // With job cleared, a second cancel() does nothing.
        this.job = null;
    }

    public final boolean isInactive(CoroutineScope scope) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "scope");
        // This is true once the scope's job has been cancelled or has completed, so work can check
        // it to stop early.
        return !kotlinx.coroutines.CoroutineScopeKt.isActive(scope);
    }

    public Object doWork(CoroutineScope scope, Continuation<? super Unit> continuation) {
        throw null;
    }

    public final Object emitProgress(final ProgressInfo progressInfo, Continuation<? super Unit> continuation) {
        // withContext suspends the caller until the listener call on the main thread returns.
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getMain(), new ProgressUpdater(this, progressInfo, null), continuation);
    }

    @kotlin.coroutines.jvm.internal.DebugMetadata(c = "elvizo.transfer.movetoios.clone.common.wifi.CDBaseAsyncTask$updateProgressFromWorkerThread$2", f = "CDBaseAsyncTask.kt", l = {}, m = "invokeSuspend")
    public static final class ProgressUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
        public final ProgressInfo progress;
        public final TransferTask transferTask;

        @Override
        public final Object invokeSuspend(final Object result) {
            // A failed resume rethrows here, before the listener is read.
            kotlin.ResultKt.throwOnFailure(result);
            ProgressListener progressListener = this.transferTask.listener;
            if (progressListener!=null) {
                progressListener.onProgress(this.progress);
                return Unit.INSTANCE;
            }
            return null;
        }

        public ProgressUpdater(TransferTask transferTask, ProgressInfo progressInfo, Continuation<? super ProgressUpdater> continuation) {
            super(2, (Continuation) continuation);
            this.transferTask = transferTask;
            this.progress = progressInfo;
        }

        @Override
        public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
            // The coroutine machinery calls create() to get a copy bound to a new continuation,
            // and the task and progress record carry over into it.
            return (Continuation<Unit>) (Continuation) new ProgressUpdater(this.transferTask, this.progress, (Continuation) continuation);
        }

        @Override // Function2
        public Object invoke(final Object scope, final Object continuation) {
            // Builds a fresh instance and runs invokeSuspend directly with the unit result.
            return new ProgressUpdater(this.transferTask, this.progress, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
        }
    }
}
