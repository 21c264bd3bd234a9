// Stand-in for the maker's promo/config server client (ltd.sd DownloadService). That server can't be
// had here, so the service fetches nothing and writes nothing the server would send; it stops at once.
package ltd.sd.common.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
