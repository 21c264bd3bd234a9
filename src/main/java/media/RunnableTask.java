/*
 * Runs one of two actions chosen by type: 0 asks a ProgressivePeriod's callback to continue
 * loading, and any other value ends scrubbing on a DefaultTimeBar.
 */
package media;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.lang.reflect.Method;
import java.util.Objects;

public final class RunnableTask implements java.lang.Runnable {
    public final java.lang.Object target;
    public final int type;

    public RunnableTask(java.lang.Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ProgressivePeriod period = (ProgressivePeriod) this.target;
                // A released period is skipped so its callback is not asked to load again;
                // otherwise a missing callback throws NullPointerException.
                if (!period.released) {
                    ContinuousLoader.Callback callback = period.callback;
                    Objects.requireNonNull(callback);
                    callback.onContinueLoadingRequested(period);
                    return;
                }
                return;
            default:
                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) this.target;
                // stopScrubbing(false) is private in DefaultTimeBar, so it is reached by reflection.
                try {
                    Method stopScrubbing = DefaultTimeBar.class.getDeclaredMethod("stopScrubbing", boolean.class);
                    stopScrubbing.setAccessible(true);
                    // The false argument goes straight to stopScrubbing; any reflective failure,
                    // such as the method being absent, becomes an unchecked IllegalStateException.
                    stopScrubbing.invoke(defaultTimeBar, false);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
        }
    }
}
