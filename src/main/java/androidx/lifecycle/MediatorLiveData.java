package androidx.lifecycle;

import arch.SafeIterableMap;

public class MediatorLiveData<T> extends MutableLiveData<T> {

  /**
   * SafeIterableMap allows removal while it is being iterated, unlike HashMap.
   */
  public SafeIterableMap<LiveData<?>, Source<?>> l = new SafeIterableMap<>();

  public static class Source<V> implements Observer<V> {

    @Override
    public void onChanged(V v) {
      throw null;
    }
  }

}
