/*
 * Contract for a loader that reports whether it is loading, plus its buffered and next load
 * positions, and that is asked to continue loading at a given playback position.
 */
package media;

/** A loader that keeps loading as playback moves on. */
public interface ContinuousLoader {
    boolean isLoading();

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean continueLoading(long positionUs);

    void reevaluateBuffer(long positionUs);

    interface Callback<T> {
        void onContinueLoadingRequested(T source);
    }
}
