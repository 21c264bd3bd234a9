/*
 * Drives the start screen where the user picks send or receive. Each resume clears the shared
 * TransferSession, colours the status bar from the theme, shows the permission button when content
 * permissions are missing, and unregisters MainActivity's Wi-Fi receiver. loadData queues
 * layout-dependent work and attaches the four click listeners. The two static helpers register
 * that receiver again and decide, based on a stored count, whether to request location permission.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.feedback.PermissionUtils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.common.broadcast.WifiStatusReceiver;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import app.base.ImmersiveFragment;
import app.fragment.listeners.PermissionButtonClickListener;
import app.fragment.listeners.ReceiveClickListener;
import app.fragment.listeners.SelectConnectImageScaler;
import app.fragment.listeners.SelectConnectTextSizeSync;
import app.fragment.listeners.SendClickListener;
import app.fragment.listeners.SettingsClickListener;
import app.transfer.TransferSession;
import zc.AppConfig;
import zc.PrefsHelper;

public class SelectConnectFragment extends ImmersiveFragment {

    public View sendButton;
    public View receiveButton;
    public View settingButton;
    public View permissionButton;
    public TextView sendDesText;
    public TextView receiveDesText;
    public ConstraintLayout rootLayout;
    public ImageView topBg;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning here from any screen starts from an empty session.
        TransferSession.SessionHolder.instance.reset();
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(requireContext());
        int color = themeType == 1 ? R.color.dark_theme_colorBackground : R.color.white;
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(color);
        immersionBar.statusBarDarkFont(themeType == 0, 0.2F);
        immersionBar.init();
        // The permission button shows only while hasAllContentPermissions returns false.
        permissionButton.setVisibility(PermissionUtils.hasAllContentPermissions(getContext()) ? View.GONE : View.VISIBLE);
        // Unregistering happens only when the host is MainActivity, and any other host is left
        // alone.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.unregisterWifiReceiver();
        }
    }

    @Override
    public void loadData() {
        // Both runnables are queued on the view's message queue instead of running inline, so they
        // execute after loadData returns.
        sendDesText.post(new SelectConnectTextSizeSync(this));
        AdsAndEventHelpers.logEvent(getContext(), "home_show", "");
        rootLayout.post(new SelectConnectImageScaler(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        receiveButton.setOnClickListener(new ReceiveClickListener(this));
        settingButton.setOnClickListener(new SettingsClickListener(this));
        permissionButton.setOnClickListener(new PermissionButtonClickListener(this));
    }

    @Override
    public void setupViews() {
        sendButton = getViewById(R.id.select_connect_send_cd);
        receiveButton = getViewById(R.id.select_connect_receive_cd);
        settingButton = getViewById(R.id.setting_img);
        permissionButton = getViewById(R.id.permission_img);
        sendDesText = (TextView) getViewById(R.id.select_connect_send_des_tv);
        receiveDesText = (TextView) getViewById(R.id.select_connect_receive_des_tv);
        rootLayout = (ConstraintLayout) getViewById(R.id.select_connect_root);
        topBg = (ImageView) getViewById(R.id.top_bg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_connect_layout;
    }

    @Override
    public String getLogContent() {
        return "selectConnect";
    }

    /**
     * Registers MainActivity's Wi-Fi receiver for WIFI_STATE_CHANGED broadcasts. Any other host
     * does nothing, and any exception from creating or registering the receiver is swallowed.
     */
    public static void registerWifiReceiver(SelectConnectFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            try {
                // The receiver is created once and stored on the activity, so later calls reuse
                // the same instance instead of making a new one.
                if (mainActivity.wifiReceiver == null) {
                    mainActivity.wifiReceiver = new WifiStatusReceiver(mainActivity);
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                mainActivity.registerReceiver(mainActivity.wifiReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when Wi-Fi counts as on, location is enabled, and the stored slp_count is
     * below 2. In that case it also stores 2 and requests location permission. For example, a
     * stored 0 returns true and saves 2, and the next call then reads 2 and returns false.
     */
    public static boolean shouldShowWifiPrompt(SelectConnectFragment fragment) {
        Context context = fragment.getContext();
        boolean wifiEnabled;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Wi-Fi counts as on when it is enabled or when the connection already has a non-zero
            // IP address.
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            wifiEnabled = wifiManager.isWifiEnabled() || ip != 0;
        } catch (Exception e) {
            // Any failure here, including a null context, is treated as Wi-Fi on, so the check
            // goes on to the location test.
            wifiEnabled = true;
        }

        if (wifiEnabled && PermissionUtils.isLocationEnabled(fragment.getContext())) {
            AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
            Context prefsContext = fragment.getContext();
            int cached;
            // Without a context the prefs cannot be read, so the in-memory count is used, and a
            // still-unloaded -1 is read as 0.
            if (prefsContext == null) {
                cached = appConfig.slpCount;
                if (cached == -1) {
                    cached = 0;
                }
            } else {
                // -1 means the stored count has not been loaded yet
                if (appConfig.slpCount == -1) {
                    appConfig.slpCount = PrefsHelper.getIntPref(prefsContext, "slp_count", 0);
                }
                cached = appConfig.slpCount;
                if (cached == -1) {
                    cached = 0;
                }
            }
            if (cached < 2) {
                Context saveContext = fragment.getContext();
                // The count is written both in memory and to prefs, so later calls in this process
                // or after a restart return false.
                appConfig.slpCount = 2;
                PrefsHelper.putIntPref(saveContext, "slp_count", 2);
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).requestLocationPermission(false);
                }
                return true;
            }
        }
        return false;
    }
}
