package androidx.lifecycle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LifecycleService extends Service implements LifecycleOwner {

  public final ServiceLifecycleDispatcher u = new ServiceLifecycleDispatcher(this);

  @Override
  public Lifecycle getLifecycle() {
    return u.a;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding counts as starting, so a service that is only bound still reaches STARTED.
    u.a(Lifecycle.Event.ON_START);
    return null;
  }

  @Override
  public void onCreate() {
    u.a(Lifecycle.Event.ON_CREATE);
    super.onCreate();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    u.a(Lifecycle.Event.ON_START);
    super.onStart(intent, startId);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // ON_STOP before ON_DESTROY, both before super.onDestroy(), so observers step down in order
    // while the service is alive.
    u.a(Lifecycle.Event.ON_STOP);
    u.a(Lifecycle.Event.ON_DESTROY);
    super.onDestroy();
  }
}
