/*
 * Callback contract for DRM session and buffering events, plus a Dispatcher that fans each event
 * out. Every event carries the window index and period id that were fixed when the Dispatcher was
 * built. Each listener is registered together with a Handler, and every event is posted to that
 * handler, so listeners run on their handler's thread and never inside the caller's call.
 */
package drm;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.Source;

/** DRM session events of a source's periods. */
public interface DrmListener {
    void onWindowDefined(int windowIndex, Source.PeriodId mediaPeriodId);

    void onBufferedBytesChanged(int windowIndex, Source.PeriodId mediaPeriodId, int bufferedBytes);

    void onDrmSessionAcquired(int windowIndex, Source.PeriodId mediaPeriodId);

    void onDrmKeysLoaded(int windowIndex, Source.PeriodId mediaPeriodId);

    void onDrmKeysRemoved(int windowIndex, Source.PeriodId mediaPeriodId);

    void onDrmSessionReleased(int windowIndex, Source.PeriodId mediaPeriodId);

    void onDrmSessionError(int windowIndex, Source.PeriodId mediaPeriodId, Exception error);

    /** Sends events for one window and period to every listener, each on its own handler. */
    final class Dispatcher {
        /**
         * The constructor takes this list as given, so it may be shared; the default constructor
         * uses a CopyOnWriteArrayList, so iterating while another thread adds listeners does not
         * throw.
         */
        public final List<Entry> listeners;
        public final int windowIndex;
        public final Source.PeriodId periodId;

        public Dispatcher() {
            // Window 0 with no period id, so events sent from this dispatcher carry a null
            // mediaPeriodId.
            this(new CopyOnWriteArrayList<>(), 0, null);
        }

        public Dispatcher(List<Entry> listeners, int windowIndex, Source.PeriodId periodId) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.periodId = periodId;
        }

        /**
         * Adding the same listener twice creates two entries, and that listener then receives
         * every event twice.
         */
        public void addEventListener(Handler handler, DrmListener listener) {
            listeners.add(new Entry(handler, listener));
        }

        public void bufferedBytesChanged(int bufferedBytes) {
            for (Entry e : listeners) {
                // The lambda captures the entry and the arguments at posting time, so the listener
                // sees these values even when its handler runs the call later.
                e.handler.post(() -> e.listener.onBufferedBytesChanged(windowIndex, periodId, bufferedBytes));
            }
        }

        public void sessionAcquired() {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDrmSessionAcquired(windowIndex, periodId));
            }
        }

        public void keysLoaded() {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDrmKeysLoaded(windowIndex, periodId));
            }
        }

        public void keysRemoved() {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDrmKeysRemoved(windowIndex, periodId));
            }
        }

        public void sessionReleased() {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDrmSessionReleased(windowIndex, periodId));
            }
        }

        public void sessionError(Exception error) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDrmSessionError(windowIndex, periodId, error));
            }
        }

        /**
         * Pairs a listener with the handler whose thread it is called on.
         */
        public static final class Entry {
            public final Handler handler;
            public final DrmListener listener;

            public Entry(Handler handler, DrmListener listener) {
                this.handler = handler;
                this.listener = listener;
            }
        }
    }
}
