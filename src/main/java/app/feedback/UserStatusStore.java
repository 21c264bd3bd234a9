/*
 * Loads a UserStatus from the JSON string stored under "app_user_status" and returns a new object
 * on each call. loadStatus does not set the static status field.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import zc.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusStore {
    public static UserStatus status = null;

    public static class UserStatus {
        public int startIndex = 0;
        public long firstStartDate = 0;
        public boolean completeGuide = false;
    }

    public static UserStatus loadStatus(Context context) {
        UserStatus userStatus = new UserStatus();
        // A null context, like an empty stored string, returns the defaults 0, 0 and false.
        if (context == null) {
            return userStatus;
        }
        String stored = PrefsHelper.getStringPref(context, "app_user_status", "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONObject json = new JSONObject(stored);
                userStatus.startIndex = json.optInt("startIndex");
                userStatus.firstStartDate = json.optLong("firstStartDate");
                userStatus.completeGuide = json.optBoolean("completeGuide", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userStatus;
    }
}
