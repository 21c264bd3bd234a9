/*
 * Contract for a media source that several callers can share. Each caller prepares it with a
 * transfer listener and player id, activates and deactivates it, and finally releases it. Load and
 * DRM listeners are registered together with the handler they are called on.
 */
package media;

import android.os.Handler;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.upstream.TransferListener;

import drm.DrmListener;

/** A media source that callers prepare, activate and release. */
public interface Source {
    void addEventListener(Handler handler, SourceEventListener listener);

    void removeEventListener(SourceEventListener listener);

    void addDrmEventListener(Handler handler, DrmListener listener);

    void removeDrmEventListener(DrmListener listener);

    void prepareSource(Caller caller, TransferListener transferListener, PlayerId playerId);

    void maybeThrowError();

    void activate(Caller caller);

    void deactivate(Caller caller);

    void releaseSource(Caller caller);

    /** Told each time the source has a new timeline. */
    interface Caller {
        void onSourceInfoRefreshed(Source source, Timeline timeline);
    }

    /** Identifies a period of a source. */
    final class PeriodId {
        public final Object periodUid;

        public PeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hashing depend only on periodUid, so two ids built from equal uids
            // match as map keys. periodUid must not be null, because both equals and hashCode
            // dereference it.
            return o instanceof PeriodId && periodUid.equals(((PeriodId) o).periodUid);
        }

        @Override
        public int hashCode() {
            return periodUid.hashCode();
        }
    }
}
