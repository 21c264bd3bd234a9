/*
 * Two separate single-thread executors; tasks on each one run one at a time, in the order they
 * were submitted.
 */
package app.xml;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Ads SDK executors. */
public final class AdsExecutors {
    public static final Executor BACKGROUND = Executors.newSingleThreadExecutor();
    public static final Executor SECOND = Executors.newSingleThreadExecutor();
}
