/*
 * Shared base for media sources. It holds the set of callers that enabled the source and two root
 * dispatchers, whose listener lists are reused by per-period dispatchers. Subclasses supply the
 * enable, prepare, disable and release steps.
 */
package media;

import com.google.android.exoplayer2.analytics.PlayerId;

import drm.DrmListener;

import java.util.HashSet;

/** Base of a media source: its player id, enabled callers and event dispatchers. */
public abstract class AbstractSource {
    public PlayerId playerId;
    public final HashSet<Source.Caller> enabledCallers = new HashSet<>();
    public final SourceEventListener.Dispatcher eventDispatcher = new SourceEventListener.Dispatcher();
    public final DrmListener.Dispatcher drmDispatcher = new DrmListener.Dispatcher();

    public final SourceEventListener.Dispatcher createEventDispatcher(Source.PeriodId periodId) {
        // The derived dispatcher shares eventDispatcher's listener list, so listeners added later
        // still receive this period's events. The window index is fixed at 0, and the time offset
        // argument is not kept.
        return eventDispatcher.withParameters(0, periodId, 0L);
    }

    public final DrmListener.Dispatcher createDrmDispatcher(Source.PeriodId periodId) {
        // This also reuses the root DRM listener list rather than copying it, again with window
        // index 0.
        return new DrmListener.Dispatcher(drmDispatcher.listeners, 0, periodId);
    }

    public abstract void enable();

    public abstract void prepare();

    public abstract void disable();

    public abstract void release();
}
