/*
 * Shows the sender's device-search screen. While the shared TransferSession's connection manager
 * reports no devices in connect mode 2, it shows a search animation with Wi-Fi and location hints;
 * once such devices appear, it swaps to a themed list the user can tap. setupViews binds the view
 * fields and loadData builds the adapter, animation and click handlers. onResume refreshes the
 * list, installs a SendDeviceListener on the session, and redraws Wi-Fi state, status bar and text
 * sizes. The session's listener field is shared state, set in onResume and cleared in onPause.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import app.base.DebouncedClickListener;
import app.base.LoggingFragment;
import zc.AppConfig;
import zc.PrefsHelper;
import androidx.core.content.ContextCompat;
import app.fragment.listeners.SendDeviceLayoutRunnable;
import app.fragment.listeners.SendDeviceListener;
import app.transfer.ConnectionManager;
import app.transfer.DeviceInfo;
import app.transfer.TransferSession;
import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.RenderMode;

public class SendDeviceFragment extends LoggingFragment {
    public TextView wifiNameText;
    public TextView titleText;
    public TextView contentText;
    public LottieAnimationView searchAnim;
    public ImageView backButton;
    public RecyclerView deviceRecycler;
    /**
     * Created in loadData and null until then; refreshDeviceList calls setDevices on it, so it
     * must exist before that method runs.
     */
    public DeviceAdapter deviceAdapter;
    public View searchDeviceContainer;
    public View rootView;
    public View wifiPermissionLayout;
    public View gpSettingView;
    /**
     * True while a non-empty result is on screen. refreshDeviceList uses it to log
     * searchresult_show once per change from empty to non-empty, and clears it whenever the list
     * becomes empty.
     */
    public boolean resultShown;
    public TextView wifiPermissionDesc;
    public TextView searchContent1;
    public TextView searchTitle;
    public TextView searchDriveIcon;
    public TextView searchContent2;
    public TextView searchWifiIcon;

    public static final int INITIAL_STATE =0;

    @Override
    public void onPause(){
        // Cleared here because onResume installs a new SendDeviceListener, so the manager stops calling
        // into this fragment's views once onPause has run.
        TransferSession.SessionHolder.instance.listener = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        // Other host activities are left alone; only MainActivity has its backPressedFlag cleared
        // on each resume.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).backPressedFlag = false;
        }

        // Needs deviceAdapter, which is created in loadData, so loadData must have run before onResume.
        refreshDeviceList();
        TransferSession.SessionHolder.instance.listener = new SendDeviceListener(this);
        updateWifiStatus();
        updateStatusBar();

        // Any exception from playAnimation is swallowed, so a failed animation, such as one whose
        // asset could not be set in loadData, does not stop the rest of onResume.
        try {
            searchAnim.playAnimation();
        } catch (Exception ignored) {
        }
        updateTextSizes(false);
        // Posting on searchAnim queues the runnable on the UI thread, so it runs after the current
        // onResume work has finished rather than inside it.
        searchAnim.post(new SendDeviceLayoutRunnable(this));

        // Remember that location access has been asked for
        AppConfig config = AppConfig.InstanceHolder.INSTANCE;
        Context context = getContext();
        // Writes the pref only when the value changes, avoiding a redundant write on every onResume.
        if (config.locationRequest != 1) {
            config.locationRequest = 1;
            PrefsHelper.putIntPref(context, "rq_loc", 1);
        }
    }

    /**
     * Chooses between the Wi-Fi name and the permission prompt by whether DeviceUtils accepts the
     * current SSID. For example, with no valid SSID but location on and permission granted, the
     * prompt and the name are both hidden.
     */
    private void updateWifiStatus() {
        if (!DeviceUtils.isValidSsid(DeviceUtils.getWifiSsid(getContext()))) {
            // The layout stays hidden only when location is enabled and the fine-location check
            // returns PERMISSION_GRANTED. In every other case it is shown.
            wifiPermissionLayout.setVisibility(
                    (PermissionUtils.isLocationEnabled(getContext()) &&
                                    ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ?
                            View.GONE : View.VISIBLE
                    )
            );
            // With no valid SSID the name line is hidden whatever the permission state, so no
            // stale network name stays on screen.
            wifiNameText.setVisibility(View.GONE);
        } else {
            wifiPermissionLayout.setVisibility(View.GONE);
            wifiNameText.setVisibility(View.VISIBLE);
            updateWifiName();
        }
    }

    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "sendsearch_show", "");
        try {
            // Software rendering is forced only on API 21, 22 and 23; other versions keep Lottie's
            // default render mode.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 ||
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                searchAnim.setRenderMode(RenderMode.SOFTWARE);
            }
            searchAnim.enableMergePathsForKitKatAndAbove(true);
            // The asset is loaded from lottie/search_device_anim.json. Any failure in this block
            // is swallowed, so the list setup below still runs.
            searchAnim.setAnimation("lottie/" + "search_device_anim.json");

        } catch (Exception ignored) {
        }

        deviceAdapter = new DeviceAdapter();
        deviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceRecycler.setAdapter(deviceAdapter);
        updateWifiName();
        // The first search hint is the make_sure_1 format with the receive_data string substituted
        // into it.
        searchContent1.setText(getString(R.string.make_sure_1,getString(R.string.receive_data)));
        String tip = getString(R.string.location_des_2, getString(R.string.ios_sys_location));
        // The bold tags are removed as literal text, so the description shows with no bold
        // styling; for example "a <b>b</b>" becomes "a b".
        String tipStr = tip.replace("<b>", "").replace("</b>", "");

        wifiPermissionDesc.setText(tipStr);
        backButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                ComponentActivity activity = SendDeviceFragment.this.getActivity();
                // Forwards the back press only when DeviceUtils reports the activity alive.
                if (DeviceUtils.isActivityAlive(activity)) {
                    activity.onBackPressed();
                }
            }
        });
        // Passes true to MainActivity's location permission request; in other host activities the
        // tap does nothing.
        gpSettingView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                FragmentActivity activity = SendDeviceFragment.this.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).requestLocationPermission(true);
                }
            }
        });
    }

    /**
     * Derives the status bar from the recycler visibility that refreshDeviceList sets, so it is
     * only accurate after that method has run. With devices shown, theme 1 gives
     * dark_theme_colorBackground with dark font off, and any other theme gives white with dark
     * font on. With no devices the bar is light_send_device_bg with dark font off, whatever the
     * theme.
     */
    public final void updateStatusBar() {
        int theme = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
        boolean haveDevices = deviceRecycler.getVisibility() == View.VISIBLE;
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(haveDevices ? theme == 1 ? R.color.dark_theme_colorBackground : R.color.white : R.color.light_send_device_bg);
        immersionBar.statusBarDarkFont(haveDevices && theme == 0, 0.2f);
        // Nothing set on the ImmersionBar builder takes effect until init is called.
        immersionBar.init();
    }


    /**
     * Switches between the searching view and the device list according to getDevices, then
     * re-themes the screen and recolours the status bar to match.
     */
    public final void refreshDeviceList() {

        List<DeviceInfo> devices = getDevices();
        boolean haveDevices = DeviceUtils.isNotEmpty(devices);
        if (haveDevices) {
            applyTheme(true);
            // The search container becomes INVISIBLE and keeps its layout space, while the
            // recycler uses GONE when hidden.
            searchDeviceContainer.setVisibility(View.INVISIBLE);
            deviceRecycler.setVisibility(View.VISIBLE);
            deviceAdapter.setDevices(devices);
            if (!resultShown) {
                resultShown = true;
                AdsAndEventHelpers.logEvent(getContext(), "searchresult_show", "");
            }

        } else {
            // Resetting the flag here lets searchresult_show be logged again the next time devices
            // appear.
            resultShown = false;
            applyTheme(false);
            searchDeviceContainer.setVisibility(View.VISIBLE);
            deviceRecycler.setVisibility(View.GONE);
            // The adapter is given an empty list rather than keeping old rows, so stale devices
            // cannot be tapped once the search view returns.
            deviceAdapter.setDevices(new ArrayList<DeviceInfo>());
        }
        // Must come after the visibility changes above, because updateStatusBar reads the
        // recycler's visibility.
        updateStatusBar();
    }


    /**
     * Returns a new list, possibly empty but never null, holding the session's devices whose
     * connectMode is 2. Null entries are skipped. Example: a manager list [A(mode 2), null, B(mode
     * 1)] yields [A].
     */
    private List<DeviceInfo> getDevices() {
        List<DeviceInfo> devices = new ArrayList<>();
        TransferSession session = TransferSession.SessionHolder.instance;
        ConnectionManager connectionManager = session.service;
        List<DeviceInfo> aliveDevices;
        // A null manager, a null list or an empty list all fall through to an empty result.
        if (connectionManager != null && connectionManager.getDeviceList() != null && DeviceUtils.isNotEmpty(connectionManager.getDeviceList())) {
            aliveDevices = session.service.getDeviceList();
        } else {
            aliveDevices = null;
        }
        if (DeviceUtils.isNotEmpty(aliveDevices)) {
            int size = aliveDevices.size();
            for (int index = 0; index < size; index++) {
                DeviceInfo info = aliveDevices.get(index);
                if (info == null) {
                    continue;
                }

                if (info.connectMode == 2) {
                    devices.add(info);
                }
            }
        }

        return devices;
    }


    /**
     * Only the has-devices branch reads the theme type. Type 1 gives a dark background with a
     * white back icon and white text; any other value gives white with black. The searching branch
     * always uses light_send_device_bg with white text and leaves the recycler background as it
     * is, because the recycler is hidden then.
     */
    public final void applyTheme(boolean haveDevices) {
        if (haveDevices) {
            int theme = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
            if ( theme == 1) {
                deviceRecycler.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_theme_colorBackground));
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_theme_colorBackground));
                backButton.setImageResource(R.drawable.ic_white_back);
                titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                deviceRecycler.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                backButton.setImageResource(R.drawable.ic_bar_back);
                titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            // The title and description switch to the select-device prompts only when devices are
            // shown.
            titleText.setText(getString(R.string.select_receiving_device));
            contentText.setText(getString(R.string.select_receiving_device_des));

        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_send_device_bg));
            backButton.setImageResource(R.drawable.ic_white_back);
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            titleText.setText(getString(R.string.send_data));
            contentText.setText(getString(R.string.searching_for_receiving_device));
        }


    }

    /**
     * Keeps its own list and copies into it the devices passed to setDevices, so later changes to
     * the caller's list do not reach the adapter.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        public final List<DeviceInfo> devices = new ArrayList<>();
        public final SendDeviceFragment fragment = SendDeviceFragment.this;

        /**
         * Notifies once after the clear and again after the add, so the view sees an empty set
         * before the new items.
         */
        void setDevices(List<DeviceInfo> list) {
            devices.clear();
            notifyDataSetChanged();
            devices.addAll(list);
            notifyDataSetChanged();
        }


        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(
                            parent.getContext())
                    .inflate(R.layout.item_search_device_layout, parent, false));
        }


        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            final DeviceInfo device = devices.get(position);
            holder.bindData(device);
            // A new SearchDeviceClickListener is attached on every bind, carrying this adapter and
            // the device at that position.
            holder.itemView.setOnClickListener(new SearchDeviceClickListener(this,device));
        }


        @Override
        public int getItemCount() {
            return devices.size();
        }


        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public final TextView deviceName;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                deviceName = itemView.findViewById(R.id.device_name_tv);
            }

            void bindData(DeviceInfo device) {
                // A null or empty device name is shown as an empty string.
                deviceName.setText(TextUtils.isEmpty(device.name) ? "" : device.name);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns every view field that loadData, onResume and the theme methods use, so it must run
     * before any of them. Each lookup is cast to its field's type, so a layout view of another
     * type would throw ClassCastException here.
     */
    @Override
    public void setupViews() {
        searchAnim = (LottieAnimationView) getViewById(R.id.search_anim_img);
        backButton = (ImageView) getViewById(R.id.back_img);
        deviceRecycler = (RecyclerView) getViewById(R.id.device_info_recycler);
        searchDeviceContainer = getViewById(R.id.search_device_cs);
        wifiNameText = (TextView) getViewById(R.id.search_device_wifi_tv);
        titleText = (TextView) getViewById(R.id.title_tv);
        contentText = (TextView) getViewById(R.id.content_tv);
        rootView = getViewById(R.id.root_cs);
        wifiPermissionLayout = getViewById(R.id.wifi_permission_setting_ll);
        gpSettingView = getViewById(R.id.gp_setting_cs);
        wifiPermissionDesc = (TextView) getViewById(R.id.wifi_permission_setting_des_tv);
        searchContent1 = (TextView) getViewById(R.id.search_device_content1_tv);
        searchTitle = (TextView) getViewById(R.id.search_device_title_tv);
        searchDriveIcon = (TextView) getViewById(R.id.search_device_drive_img);
        searchWifiIcon = (TextView) getViewById(R.id.search_device_wifi_img);
        searchContent2 = (TextView) getViewById(R.id.search_device_content2_tv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_device_layout;
    }

    @Override
    public String getLogContent() {
        return "sendDevice";
    }

    public final void updateWifiName() {
        try {
            String wifiName = DeviceUtils.getWifiSsid(getContext());
            // An empty or null SSID skips the span work and clears the text.
            if (!TextUtils.isEmpty(wifiName)) {
                // Example: if the wifi label were "Wi-Fi" and the SSID "Home", content is "Wi-Fi
                // Home" with length 10 and len is 4, so start is 6 and only "Home" is coloured.
                String content = getString(R.string.wifi) + " " + wifiName;
                SpannableString spannableString = new SpannableString(content);
                int len = wifiName.length();
                int start = content.length() - len;
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_send_wifi_name_color));
                // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span is coloured,
                // while text appended after its end is not.
                spannableString.setSpan(foregroundColorSpan, start, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                wifiNameText.setText(spannableString);
            } else {
                wifiNameText.setText("");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The unit is pixels, which matches getDimensionPixelSize. The search title follows the title
     * size and the other search texts follow the content size, so each pair shrinks together:
     * 24/17 normally and 18/13 when small.
     */
    public final void updateTextSizes(boolean small) {
        // These hold dimension resource ids, not pixel sizes, and are resolved below for the five
        // search texts.
        int titleSize;
        int contentSize;
        if (!small) {
            // The Wi-Fi name and permission description have their own sizes, separate from the
            // title and content pair: sp_20 and sp_14 normally, sp_15 and sp_10 when small.
            wifiNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
            wifiPermissionDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_24));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
            titleSize = R.dimen.sp_24;
            contentSize = R.dimen.sp_17;
        } else {
            wifiNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
            wifiPermissionDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_10));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_13));
            titleSize = R.dimen.sp_18;
            contentSize = R.dimen.sp_13;
        }
        // Runs in both cases, so the search texts are always reset to match the branch chosen
        // above.
        searchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(titleSize));
        searchDriveIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(contentSize));
        searchContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(contentSize));
        searchWifiIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(contentSize));
        searchContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(contentSize));
    }
}
