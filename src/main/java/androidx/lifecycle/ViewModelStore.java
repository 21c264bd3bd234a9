package androidx.lifecycle;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ViewModelStore {

  public final HashMap<String, ViewModel> a = new HashMap<>();

  public final void clear() {
    for (ViewModel vm : a.values()) {
      // The flag is set before tags and closeables are closed and d() runs; the map is emptied
      // only after every model.
      vm.c = true;
      Map<String, Object> tags = vm.a;
      if (tags != null) {
        // Locked while iterating so additions from other threads cannot interleave with closing.
        synchronized (tags) {
          for (Object tag : vm.a.values()) {
            ViewModel.b(tag);
          }
        }
      }
      Set<Closeable> closeables = vm.b;
      if (closeables != null) {
        synchronized (closeables) {
          for (Closeable closeable : vm.b) {
            ViewModel.b(closeable);
          }
        }
      }
      vm.d();
    }
    a.clear();
  }
}
