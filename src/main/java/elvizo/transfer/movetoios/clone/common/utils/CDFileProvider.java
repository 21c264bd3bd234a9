/*
 * A FileProvider that attaches to the device-protected storage context on API 24 and above, so its
 * files resolve against device-protected storage rather than the default credential-protected
 * storage.
 */
package elvizo.transfer.movetoios.clone.common.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

public final class CDFileProvider extends FileProvider {
  // Switch to device-protected storage where it is available
  public static final Context toDeviceProtectedContext(Context context) {
    // Below API 24, and for contexts already device-protected, the given context is returned
    // unchanged.
    if (Build.VERSION.SDK_INT >= 24) {
      if (!context.isDeviceProtectedStorage()) {
        return context.createDeviceProtectedStorageContext();
      }
    }

    return context;
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    // Attach errors are printed and swallowed rather than thrown out of provider creation.
    try {
      super.attachInfo(toDeviceProtectedContext(context), info);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
