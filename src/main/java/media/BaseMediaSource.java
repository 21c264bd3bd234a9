/*
 * Keeps a map from caller-chosen ids to child sources and relays the load and DRM events those
 * children raise as if this source raised them. prepareChildSource needs handler and playerId set
 * first: it stores a Registration, attaches one ForwardingListener per child for both event kinds,
 * and prepares the child with a caller that reports timelines to prepareSourceInternal under that
 * child's id. Each relayed event first passes maybeUpdateMediaPeriod, which maps the child's
 * period id through adjustMediaPeriodId and rebuilds the cached dispatchers when the window or
 * period changes. The lifecycle overrides walk every registration, and release also detaches the
 * listeners and empties the map.
 */
package media;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import android.os.Handler;

import drm.DrmListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;


/**
 * 由多个子 {@link Source} 组成的源。
 * <p>
 * 子源通过 {@link BaseMediaSource#prepareChildSource(Object, Source)} 注册，
 * 它们的事件经 {@link ForwardingListener} 转发到本源。
 * <p>
 * 子类可以使用泛型类型 T 来标识单独的子源。
 */
public abstract class BaseMediaSource<T> extends AbstractSource {

  /**
   * Keyed by child id; prepareChildSource rejects an id already present, so each id maps to one
   * registration until release clears the map.
   */
  public final HashMap<T, Registration<T>> callbacks = new HashMap<>();
  /**
   * Handler on which child listeners are attached; it must be non-null before prepareChildSource
   * or requireNonNull throws NullPointerException.
   */
  public Handler handler;
  /**
   * Handed unchanged to each child's prepareSource; this class does not check it for null.
   */
  public TransferListener transferListener;

  /**
   * 准备子源。
   * 子源的引用由该类保留，其事件转发到本源。
   * @param id 子源的标识。
   * @param mediaSource 要准备的子源。
   */
  public final void prepareChildSource(final T id, final Source mediaSource) {
    // A duplicate id throws IllegalArgumentException before anything is registered, leaving the
    // map and the child untouched.
    Assertions.checkArgument(!callbacks.containsKey(id));
    // Capturing id lets one abstract hook tell children apart: a timeline from the child
    // registered as "a" arrives as prepareSourceInternal("a", child, timeline).
    final Source.Caller caller =
            (source, timeline) -> prepareSourceInternal(id, source, timeline);
    // One listener serves both media and DRM events, so both kinds carry the same id and the same
    // period mapping.
    ForwardingListener listener = new ForwardingListener(id);
    // Stored before the child is prepared; release later uses this stored caller and listener to
    // undo exactly these registrations.
    callbacks.put(id, new Registration<>(mediaSource, caller, listener));
    Handler handler = this.handler;
    Objects.requireNonNull(handler);
    mediaSource.addEventListener(handler, listener);
    handler = this.handler;
    Objects.requireNonNull(handler);
    mediaSource.addDrmEventListener(handler, listener);
    // playerId is inherited state; checkNotNull fails if this source has not been given one yet.
    PlayerId playerId = this.playerId;
    Assertions.checkNotNull(playerId);
    mediaSource.prepareSource(caller, transferListener, playerId);
    // When the inherited enabledCallers set is empty, the child is deactivated right after being
    // prepared with this source's caller.
    if (enabledCallers.isEmpty()) {
      mediaSource.deactivate(caller);
    }
  }

  @Override
  public void enable() {
    // Any error a child reports through maybeThrowError propagates out of this call.
    for (Registration<T> registration : callbacks.values()) {
      registration.source.maybeThrowError();
    }
  }

  @Override
  public void prepare() {
    for (Registration<T> registration : callbacks.values()) {
      registration.source.deactivate(registration.caller);
    }
  }

  @Override
  public void disable() {
    for (Registration<T> registration : callbacks.values()) {
      registration.source.activate(registration.caller);
    }
  }

  @Override
  public void release() {
    // Each child is released with the same caller it was prepared with, then both listener
    // registrations are removed so the child no longer reports to this source.
    for (Registration<T> registration : callbacks.values()) {
      registration.source.releaseSource(registration.caller);
      registration.source.removeEventListener(registration.forwardingListener);
      registration.source.removeDrmEventListener(registration.forwardingListener);
    }
    // Clearing lets the same ids be passed to prepareChildSource again afterwards.
    callbacks.clear();
  }

  /**
   * 把子源中的媒体期间 ID 转换为外部媒体期间 ID，默认原样返回。
   * @param id 子源的标识。
   * @param mediaPeriodId 子源中的媒体期间 ID。
   * @return 外部媒体期间 ID；为 null 时该事件被忽略。
   */
  public Source.PeriodId adjustMediaPeriodId(
          T id, Source.PeriodId mediaPeriodId) {
    return mediaPeriodId;
  }

  /**
   * 子源通过其 caller 回调时调用。
   * @param id 子源的标识。
   * @param mediaSource 子源的引用。
   * @param timeline 子源的时间线。
   */
  public abstract void prepareSourceInternal(
          T id, Source mediaSource, Timeline timeline);

  /**
   * Holds what release needs to undo one prepareChildSource call: the child, the caller it was
   * prepared with, and the listener attached to it.
   */
  public static final class Registration<T> {

    public final Source source;
    public final Source.Caller caller;
    public final BaseMediaSource<T>.ForwardingListener forwardingListener;

    public Registration(
            Source source,
            Source.Caller caller,
            BaseMediaSource<T>.ForwardingListener forwardingListener) {
      this.source = source;
      this.caller = caller;
      this.forwardingListener = forwardingListener;
    }
  }

  /**
   * Bound to one child id; as an inner class it reads the outer source's dispatchers and its
   * adjustMediaPeriodId.
   */
  public final class ForwardingListener implements SourceEventListener, DrmListener {

    /**
     * Cached dispatcher for the last window index and mapped period seen; maybeUpdateMediaPeriod
     * replaces it whenever either one differs.
     */
    public SourceEventListener.Dispatcher mediaEventDispatcher;
    public DrmListener.Dispatcher drmEventDispatcher;
    public final T mediaId;

    public ForwardingListener(T mediaId) {
      // Starts from dispatchers built for a null period; the first event for a different window or
      // period replaces them.
      this.mediaEventDispatcher = BaseMediaSource.this.createEventDispatcher(null);
      this.drmEventDispatcher = BaseMediaSource.this.createDrmDispatcher(null);
      this.mediaId = mediaId;
    }

    @Override
    public void onWindowDefined(int windowIndex, Source.PeriodId mediaPeriodId) {

    }

    @Override
    public void onBufferedBytesChanged(int windowIndex, Source.PeriodId mediaPeriodId, int bufferedBytes) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.bufferedBytesChanged(bufferedBytes);
      }
    }

    @Override
    public void onLoadStarted(
            int windowIndex,
            Source.PeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            LoadData mediaLoadData) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.loadStarted(loadEventInfo, updateMediaLoadData(mediaLoadData));
      }
    }

    @Override
    public void onLoadCompleted(
            int windowIndex,
            Source.PeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            LoadData mediaLoadData) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.loadCompleted(loadEventInfo, updateMediaLoadData(mediaLoadData));
      }
    }

    @Override
    public void onLoadCanceled(
            int windowIndex,
            Source.PeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            LoadData mediaLoadData) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.loadCanceled(loadEventInfo, updateMediaLoadData(mediaLoadData));
      }
    }

    @Override
    public void onLoadError(
            int windowIndex,
            Source.PeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            LoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.loadError(
                loadEventInfo, updateMediaLoadData(mediaLoadData), error, wasCanceled);
      }
    }

    @Override
    public void onUpstreamDiscarded(
            int windowIndex, Source.PeriodId mediaPeriodId, LoadData mediaLoadData) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.upstreamDiscarded(updateMediaLoadData(mediaLoadData));
      }
    }

    @Override
    public void onDownstreamFormatChanged(
            int windowIndex, Source.PeriodId mediaPeriodId, LoadData mediaLoadData) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        mediaEventDispatcher.downstreamFormatChanged(updateMediaLoadData(mediaLoadData));
      }
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, Source.PeriodId mediaPeriodId) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.sessionAcquired();
      }
    }

    @Override
    public void onDrmKeysLoaded(int windowIndex, Source.PeriodId mediaPeriodId) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.keysLoaded();
      }
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, Source.PeriodId mediaPeriodId) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.keysRemoved();
      }
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, Source.PeriodId mediaPeriodId) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.sessionReleased();
      }
    }

    @Override
    public void onDrmSessionError(
            int windowIndex, Source.PeriodId mediaPeriodId, Exception error) {
      if (maybeUpdateMediaPeriod(windowIndex, mediaPeriodId)) {
        drmEventDispatcher.sessionError(error);
      }
    }

    /**
     * Returns false only when a non-null child period id maps to null; a null period id stays null
     * and the event is still forwarded.
     */
    public final boolean maybeUpdateMediaPeriod(
            int windowIndex, Source.PeriodId mediaPeriodId) {
      Source.PeriodId mappedPeriodId = null;
      if (mediaPeriodId != null) {
        mappedPeriodId = BaseMediaSource.this.adjustMediaPeriodId(mediaId, mediaPeriodId);
        if (mappedPeriodId == null) {
          // 调整后的 ID 为空，忽略该事件。
          return false;
        }
      }
      SourceEventListener.Dispatcher mediaEventDispatcher = this.mediaEventDispatcher;
      // Rebuilt only on change, so a run of events for the same window and period reuses one
      // dispatcher; events for window 0 and then window 1 rebuild once, at the switch.
      if (mediaEventDispatcher.windowIndex != windowIndex
              || !Util.areEqual(mediaEventDispatcher.periodId, mappedPeriodId)) {
        // Derived from the outer source's base dispatcher with a media time offset of 0 ms.
        this.mediaEventDispatcher =
                BaseMediaSource.this.eventDispatcher.withParameters(windowIndex, mappedPeriodId, 0L);
      }
      DrmListener.Dispatcher drmEventDispatcher = this.drmEventDispatcher;
      if (drmEventDispatcher.windowIndex != windowIndex
              || !Util.areEqual(drmEventDispatcher.periodId, mappedPeriodId)) {
        // The new dispatcher shares the base dispatcher's listener collection but carries this
        // event's window index and mapped period.
        DrmListener.Dispatcher baseDispatcher = BaseMediaSource.this.drmDispatcher;
        this.drmEventDispatcher =
                new DrmListener.Dispatcher(baseDispatcher.listeners, windowIndex, mappedPeriodId);
      }
      return true;
    }

    public final LoadData updateMediaLoadData(LoadData mediaLoadData) {
      long mediaStartTimeMs = mediaLoadData.startTimeMs;
      long mediaEndTimeMs = mediaLoadData.endTimeMs;
      if (mediaStartTimeMs != mediaLoadData.startTimeMs || mediaEndTimeMs != mediaLoadData.endTimeMs) {
        return new LoadData(
                mediaLoadData.type,
                mediaLoadData.trackType,
                mediaLoadData.format,
                mediaLoadData.selectionReason,
                mediaLoadData.selectionData,
                mediaStartTimeMs,
                mediaEndTimeMs);
      }
      return mediaLoadData;
    }
  }
}
