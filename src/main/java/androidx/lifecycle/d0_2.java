package androidx.lifecycle;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface d0_2<T> {
  
  /**
   * Compiled suspend function: it may return the coroutine suspension marker instead of a result.
   */
  public Object emit(T t, Continuation<? super Unit> $completion);
}
