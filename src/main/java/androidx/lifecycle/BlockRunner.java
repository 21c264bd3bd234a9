package androidx.lifecycle;

import coroutines.Continuation;

import functions.Function0;
import functions.Function2;

import kotlin.Unit;

import kotlinx.CoroutineScope;
import kotlinx.Job;

public final class BlockRunner<T> {
  public final CoroutineLiveData<T> liveData;
  public final Function2<d0_2<T>, Continuation<? super Unit>, Object> block;
  public final long timeoutInMs;
  public final CoroutineScope scope;
  public Job runningJob;
  public Job g;
  public final Function0<Unit> onDone;

  /**
   * Stores the block together with its timeout, scope and onDone callback; runningJob starts null.
   */
  public BlockRunner(
          CoroutineLiveData<T> liveData,
          Function2<? super d0_2<T>, ? super Continuation<? super Unit>,
          ?> block,
          long timeoutInMs,
          CoroutineScope scope,
          Function0<Unit> onDone) {
    this.liveData = liveData;
    // Unchecked cast narrows the wildcard type so the block can be invoked with a d0_2<T>
    // directly.
    this.block = (Function2<d0_2<T>, Continuation<? super Unit>, Object>) block;
    this.timeoutInMs = timeoutInMs;
    this.scope = scope;
    this.onDone = onDone;
  }
}
