/*
 * A single shared instance asks ActivityManager for the system's memory info and reports its
 * low-memory flag.
 */
package memory;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the system reports low memory, so ad loads can be skipped then.
 */
public class MemoryMonitor {
    private static final MemoryMonitor instance = new MemoryMonitor();

    public static MemoryMonitor getInstance() {
        return instance;
    }

    public boolean isRamLow(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager service the answer is false, so callers go ahead as if memory
        // were fine.
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
