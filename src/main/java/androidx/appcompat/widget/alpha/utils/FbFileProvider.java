/*
 * A FileProvider whose path roots resolve in device-protected storage on API 24 and later.
 */
package androidx.appcompat.widget.alpha.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

public class FbFileProvider extends FileProvider {

  public static Context getProtectedContext(Context context) {
    // Device-protected storage APIs exist only from API 24, so older devices keep the given
    // context.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return context;
    }
    return context.isDeviceProtectedStorage() ? context : context.createDeviceProtectedStorageContext();
  }

  @Override
  public void attachInfo(Context context, ProviderInfo providerInfo) {
    Context protectedContext = getProtectedContext(context);
    // FileProvider derives its file roots from this context.
    super.attachInfo(protectedContext, providerInfo);
  }
}
