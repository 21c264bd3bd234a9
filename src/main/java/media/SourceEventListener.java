/*
 * Defines the load events a source reports per window and period, plus a Dispatcher that sends
 * each event to every registered listener by posting a call on that listener's own Handler.
 * Dispatchers derived with withParameters share one listener list with their parent and differ
 * only in the window index and period id stamped on each event. One registration therefore covers
 * every derived dispatcher. The default list is a CopyOnWriteArrayList, so adding a listener while
 * events are being posted does not disturb an ongoing loop.
 */
package media;

import android.os.Handler;

import com.google.android.exoplayer2.source.LoadEventInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Load events of a source's periods. */
public interface SourceEventListener {
    void onLoadStarted(int windowIndex, Source.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, LoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, Source.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, LoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, Source.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, LoadData mediaLoadData);

    void onLoadError(int windowIndex, Source.PeriodId mediaPeriodId, LoadEventInfo loadEventInfo, LoadData mediaLoadData,
            IOException error, boolean wasCanceled);

    void onUpstreamDiscarded(int windowIndex, Source.PeriodId mediaPeriodId, LoadData mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, Source.PeriodId mediaPeriodId, LoadData mediaLoadData);

    /** Sends events for one window and period to every listener, each on its own handler. */
    final class Dispatcher {
        public final int windowIndex;
        public final Source.PeriodId periodId;
        public final List<Entry> listeners;

        public Dispatcher() {
            // The no-argument form starts a fresh list with window index 0 and no period id.
            this(new CopyOnWriteArrayList<>(), 0, null);
        }

        public Dispatcher(List<Entry> listeners, int windowIndex, Source.PeriodId periodId) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.periodId = periodId;
        }

        public Dispatcher withParameters(int windowIndex, Source.PeriodId periodId, long mediaTimeOffsetMs) {
            // mediaTimeOffsetMs is accepted but not stored. The new dispatcher keeps a reference
            // to the same listener list, not a copy.
            return new Dispatcher(listeners, windowIndex, periodId);
        }

        public void addEventListener(Handler handler, SourceEventListener listener) {
            // There is no duplicate check, so registering the same listener twice makes it receive
            // every event twice.
            listeners.add(new Entry(handler, listener));
        }

        public void loadStarted(LoadEventInfo info, LoadData data) {
            for (Entry e : listeners) {
                // Each call is posted rather than run inside this loop, so a listener runs only
                // when its handler processes the message. info and data are captured by reference,
                // not copied.
                e.handler.post(() -> e.listener.onLoadStarted(windowIndex, periodId, info, data));
            }
        }

        public void loadCompleted(LoadEventInfo info, LoadData data) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onLoadCompleted(windowIndex, periodId, info, data));
            }
        }

        public void loadCanceled(LoadEventInfo info, LoadData data) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onLoadCanceled(windowIndex, periodId, info, data));
            }
        }

        public void loadError(LoadEventInfo info, LoadData data, IOException error, boolean wasCanceled) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onLoadError(windowIndex, periodId, info, data, error, wasCanceled));
            }
        }

        public void upstreamDiscarded(LoadData data) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onUpstreamDiscarded(windowIndex, periodId, data));
            }
        }

        public void downstreamFormatChanged(LoadData data) {
            for (Entry e : listeners) {
                e.handler.post(() -> e.listener.onDownstreamFormatChanged(windowIndex, periodId, data));
            }
        }

        public static final class Entry {
            public final Handler handler;
            public final SourceEventListener listener;

            /**
             * Pairs a listener with the handler its events are posted to; both are fixed at
             * construction.
             */
            public Entry(Handler handler, SourceEventListener listener) {
                this.handler = handler;
                this.listener = listener;
            }
        }
    }
}
