package androidx.lifecycle;

import android.annotation.SuppressLint;
import android.app.Application;

public class AndroidViewModel extends ViewModel {
  /**
   * The Application lives for the whole process, hence the lint suppression.
   */
  @SuppressLint("StaticFieldLeak")
  public Application mApplication;

  public AndroidViewModel(Application application) {
    mApplication = application;
  }
}
