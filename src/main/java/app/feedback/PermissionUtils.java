/*
 * Tells whether the app holds each content type's runtime permissions, and what the UI should do
 * when it does not. Every check goes through getPermissions, which maps a type code to a
 * read/write pair, and isGranted, which needs every entry in that pair granted.
 * getPermissionStatus combines this check with the rationale flag and AppConfig's record of
 * earlier requests to choose one of three status codes.
 */
package app.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import zc.AppConfig;

/**
 * Runtime-permission checks for the three content kinds (contacts 2, calendar 4, photos and videos
 * 128/256), plus the location check of the device screens.
 */
public class PermissionUtils {

    /**
     * Status codes returned by getPermissionStatus.
     */
    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_REQUEST = 1;
    public static final int STATUS_SETTINGS = 2;

    /**
     * A null context counts as not granted. A single denied permission in the list is enough to
     * fail, and an empty list would pass.
     */
    private static boolean isGranted(Context context, List<String> permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 2 gives the contacts pair, 4 the calendar pair, any other type the storage pair.
     */
    public static List<String> getPermissions(int type) {
        // A fresh list is built on every call, so callers may change it freely.
        List<String> permissions = new ArrayList<>();
        if (type == 2) {
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        } else if (type == 4) {
            permissions.add(Manifest.permission.READ_CALENDAR);
            permissions.add(Manifest.permission.WRITE_CALENDAR);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * 0 when granted; 2 when it was asked before and the system no longer shows its dialog (the
     * user has to go to the settings); 1 otherwise.
     */
    public static int getPermissionStatus(Activity activity, int type) {
        // Types 128 and 256 both fall through to the storage check, like any type other than 2 and
        // 4.
        if (type == 2 ? hasContactsPermission(activity)
                : type == 4 ? hasCalendarPermission(activity) : hasStoragePermission(activity)) {
            return STATUS_GRANTED;
        }
        // A rationale on either permission of the pair means the system dialog can still be shown,
        // so STATUS_REQUEST is returned.
        for (String permission : getPermissions(type)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return STATUS_REQUEST;
            }
        }
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial, so the AppConfig flag tells the two apart: true gives 2, false gives
        // 1.
        return AppConfig.InstanceHolder.INSTANCE.wasPermissionRequested(activity, type) ? STATUS_SETTINGS : STATUS_REQUEST;
    }

    // ---- contacts ----

    public static boolean hasContactsPermission(Context context) {
        return isGranted(context, getPermissions(2));
    }

    // ---- calendar ----

    public static boolean hasCalendarPermission(Context context) {
        return isGranted(context, getPermissions(4));
    }

    // ---- photos and videos ----

    /**
     * From API 30 on the app asks for all-files access (MainActivity.handlePermissionRequest), so
     * that is what counts there: the MANAGE_EXTERNAL_STORAGE app-op, or the permission itself
     * while the op is at its default (the check Environment.isExternalStorageManager makes).
     */
    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        // Below API 30 only the read/write storage pair counts. The 128 merely selects
        // getPermissions' fallback branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager is treated as MODE_DEFAULT, so the manifest permission check
            // decides.
            int mode = appOps == null ? AppOpsManager.MODE_DEFAULT : appOps.unsafeCheckOpNoThrow(
                    "android:manage_external_storage", context.getApplicationInfo().uid, context.getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
            // Any other mode, such as MODE_IGNORED or MODE_ERRORED, counts as not granted.
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return isGranted(context, getPermissions(128));
    }

    // ---- all / any ----

    /**
     * True when every content permission is granted.
     */
    public static boolean hasAllContentPermissions(Context context) {
        // Stops at the first denied type. On API 30 and later, storage uses the all-files rule, so
        // contacts plus calendar without all-files access still returns false.
        return hasContactsPermission(context) && hasCalendarPermission(context) && hasStoragePermission(context);
    }

    /**
     * True when at least one content permission is granted.
     */
    public static boolean hasAnyContentPermission(Context context) {
        // Stops at the first granted type. With a null context every check returns false.
        return hasContactsPermission(context) || hasCalendarPermission(context) || hasStoragePermission(context);
    }

    // ---- Location ----

    public static boolean isLocationEnabled(Context context) {
        // A missing LocationManager service gives false instead of an error.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
