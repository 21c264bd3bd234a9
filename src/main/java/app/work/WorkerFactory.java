package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

import androidx.work.Logger;

/**
 * A factory for creating {@code ListenableWorker}s.
 */

public abstract class WorkerFactory {

    public static final String TAG = Logger.tagWithPrefix("WorkerFactory");

    /**
     * Creates a {@link ListenableWorker} from its class name through the constructor taking a
     * {@link Context} and {@link WorkerParameters}.
     *
     * @param appContext       The application {@link Context}
     * @param workerClassName  The fully qualified {@link ListenableWorker} class name
     * @param workerParameters The parameters to pass into the constructor of the
     *                         {@link ListenableWorker}
     * @return A new instance of {@link ListenableWorker}, or {@code null} if the class could not
     * be loaded or instantiated
     * @throws IllegalStateException if the created worker has already been used
     */
    public final ListenableWorker createWorker(
            Context appContext,
            String workerClassName,
            WorkerParameters workerParameters) {

        // Load and construction failures are logged and yield null rather than throwing.
        Class<? extends ListenableWorker> clazz = null;
        ListenableWorker worker = null;
        try {
            // asSubclass throws ClassCastException for classes that aren't a ListenableWorker, and
            // that is logged here as an invalid class.
            clazz = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (Throwable throwable) {
            Logger.get().error(TAG, "Invalid class: " + workerClassName, throwable);
        }

        if (clazz != null) {
            try {
                // Find the right constructor.
                Constructor<? extends ListenableWorker> constructor =
                        clazz.getDeclaredConstructor(
                                Context.class,
                                WorkerParameters.class);
                // Only a constructor taking exactly (Context, WorkerParameters) qualifies.
                // getDeclaredConstructor finds non-public ones too, but newInstance still checks
                // access, and failures are caught below.
                worker = constructor.newInstance(appContext, workerParameters);
            } catch (Throwable e) {
                Logger.get().error(TAG, "Could not instantiate " + workerClassName, e);
            }
        }

        // A reused instance is the only case that throws; a null worker passes through unchecked.
        if (worker != null && worker.isUsed()) {
            final String message = String.format(
                    "WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has "
                            + "already been invoked. createWorker() must always return a new instance "
                            + "of a ListenableWorker.",
                    getClass().getName(),
                    workerClassName);
            throw new IllegalStateException(message);
        }
        return worker;
    }
}
