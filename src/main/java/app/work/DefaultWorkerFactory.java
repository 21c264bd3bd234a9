package app.work;

/**
 * The default {@link WorkerFactory}, which creates workers from their fully qualified class name.
 * Each created worker instance may only be run once.
 */

public class DefaultWorkerFactory extends WorkerFactory {
}
