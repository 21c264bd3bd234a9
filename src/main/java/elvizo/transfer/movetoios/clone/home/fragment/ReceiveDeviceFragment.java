/*
 * Shows the receiving side's device search screen: a search animation, the phone's Wi-Fi name and
 * device name with the names highlighted in colour, and a location-permission prompt when the
 * Wi-Fi name can't be read. loadData sets up the animation, labels and click listeners. onResume
 * refreshes the Wi-Fi and permission state, the status bar and the text sizes each time the screen
 * returns, starts the animation and queues a height check. updateTextSizes switches between a full
 * and a compact set of text sizes.
 */
package elvizo.transfer.movetoios.clone.home.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import app.base.DebouncedClickListener;
import app.base.LoggingFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gyf.immersionbar.ImmersionBar;

import zc.AppConfig;
import zc.PrefsHelper;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.MainActivity;

import app.transfer.DeviceInfo;


import app.fragment.listeners.ReceiveDeviceHeightCheck;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;

public class ReceiveDeviceFragment extends LoggingFragment {
    public LottieAnimationView searchAnim;
    public ImageView backImage;
    public View searchDeviceContainer, wifiPermissionLayout, settingsContainer;
    public TextView wifiText, searchDeviceText, wifiPermissionDesc;
    public TextView titleText, contentText, deviceTitleText;
    /**
     * The drive and wifi "image" views are TextViews and are sized as text in updateTextSizes.
     */
    public TextView driveImage, content1Text, wifiImage, content2Text;

    @Override
    public String getLogContent() { return "receiveDevice"; }

    @Override
	public int getLayoutId() { return R.layout.fragment_receive_device_layout; }


    @Override
    public void setupViews() {
        searchAnim = (LottieAnimationView) getViewById(R.id.search_anim_img);
        backImage = (ImageView) getViewById(R.id.back_img);
        searchDeviceContainer = getViewById(R.id.search_device_cs);
        wifiText = (TextView) getViewById(R.id.search_device_wifi_tv);
        searchDeviceText = (TextView) getViewById(R.id.search_device_tv);
        wifiPermissionLayout = getViewById(R.id.wifi_permission_setting_ll);
        settingsContainer = getViewById(R.id.gp_setting_cs);
        wifiPermissionDesc = (TextView) getViewById(R.id.wifi_permission_setting_des_tv);
        titleText = (TextView) getViewById(R.id.title_tv);
        contentText = (TextView) getViewById(R.id.content_tv);
        deviceTitleText = (TextView) getViewById(R.id.search_device_title_tv);
        driveImage = (TextView) getViewById(R.id.search_device_drive_img);
        content1Text = (TextView) getViewById(R.id.search_device_content1_tv);
        wifiImage = (TextView) getViewById(R.id.search_device_wifi_img);
        content2Text = (TextView) getViewById(R.id.search_device_content2_tv);
    }

    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(this.getContext(), "receivesearch_show", "");

        // Any failure while preparing the animation is swallowed, so the labels and click
        // listeners below are still set up.
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // API levels 21 to 23 draw the animation in software. Later levels keep Lottie's
            // default render mode.
            if (sdkInt == 21 || sdkInt == 22 || sdkInt == 23) {
                searchAnim.setRenderMode(RenderMode.SOFTWARE);
            }

            searchAnim.enableMergePathsForKitKatAndAbove(true);
            searchAnim.setAnimation("lottie/search_device_anim.json");
        } catch (Exception ignored) {
        }

        updateWifiText();
        String deviceName = DeviceInfo.getDeviceName();
        // With an empty name, the label keeps its layout text.
        if (!TextUtils.isEmpty(deviceName)) {
            String deviceLabel = getString(R.string.device) + " " + deviceName;
            SpannableString spannable = new SpannableString(deviceLabel);
            // The span covers exactly the trailing name. For example, if R.string.device is
            // "Device" and the name is "ABC", the label "Device ABC" has 10 characters and the
            // span runs from 7 to 10.
            int start = deviceLabel.length() - deviceName.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_receive_wifi_name_color));
            spannable.setSpan(colorSpan, start, deviceLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            searchDeviceText.setText(spannable);
        }

        String text = getString(R.string.location_des_2, getString(R.string.ios_sys_location));
        // getString returns plain text, so the bold tags in the formatted string would show
        // literally. They are stripped instead.
        wifiPermissionDesc.setText(text.replace("<b>", "").replace("</b>", ""));
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ComponentActivity activity = getActivity();
                // The back press is skipped when DeviceUtils reports that the activity is not
                // alive.
                if (DeviceUtils.isActivityAlive(activity)) {
                    activity.onBackPressed();
                }

            }
        });
        settingsContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                FragmentActivity activity = getActivity();
                // Only a MainActivity host can start the location request. Under any other host,
                // the tap does nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).requestLocationPermission(true);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Clears MainActivity's backPressedFlag each time this screen resumes.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).backPressedFlag = false;
        }

        // The name counts as unknown when isValidSsid rejects the SSID. In that case the Wi-Fi
        // label goes INVISIBLE, which keeps its space in the layout, and the permission layout may
        // show.
        boolean wifiNameUnknown = !DeviceUtils.isValidSsid(DeviceUtils.getWifiSsid(this.getContext()));
        if (wifiNameUnknown) {
            // The layout is hidden only when nothing is missing: location services are on and
            // fine location is granted.
            boolean hidePermissionLayout = PermissionUtils.isLocationEnabled(getContext())
                    && ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            wifiPermissionLayout.setVisibility(hidePermissionLayout ? View.GONE : View.VISIBLE);
            wifiText.setVisibility(View.INVISIBLE);
        } else {
            wifiPermissionLayout.setVisibility(View.GONE);
            wifiText.setVisibility(View.VISIBLE);
            // The label is refreshed here as well as in loadData, so a network change made while
            // the screen was away shows on return.
            updateWifiText();
        }

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.light_receive_device_bg);
        immersionBar.statusBarDarkFont(false, 0.2F);
        immersionBar.init();

        try {
            // Playback failures are swallowed, as are failures during setup.
            searchAnim.playAnimation();
        } catch (Exception ignored) {
        }

        // Full sizes are restored on every resume. The height check is then queued on the
        // animation view's message queue and runs later on the main thread.
        updateTextSizes(false);
        searchAnim.post(new ReceiveDeviceHeightCheck(this));
        // AppConfig keeps the flag in memory, and PrefsHelper persists it under the key "rq_loc".
        AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
        Context context = this.getContext();
        // Remembers that location access has been asked for. Prefs are written only when the
        // value changes.
        if (appConfig.locationRequest != 1) {
            appConfig.locationRequest = 1;
            PrefsHelper.putIntPref(context, "rq_loc", 1);
        }

    }


    public final void updateWifiText() {
        // Any exception, for example from getString on a detached fragment, leaves the label as it
        // was.
        try {
            String wifiSsid = DeviceUtils.getWifiSsid(getContext());
            // Only emptiness is checked here, so any non-empty SSID is displayed even if
            // isValidSsid would reject it. An empty SSID clears the label.
            if (!TextUtils.isEmpty(wifiSsid)) {
                String wifiLabel = getString(R.string.wifi) + " " + wifiSsid;
                SpannableString spannable = new SpannableString(wifiLabel);
                // As with the device name, the colour span starts after the R.string.wifi prefix
                // and its space, and ends at the end of the label.
                int start = wifiLabel.length() - wifiSsid.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_receive_wifi_name_color));
                spannable.setSpan(colorSpan, start, wifiLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                wifiText.setText(spannable);
            } else {
                wifiText.setText("");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The unit is TypedValue.COMPLEX_UNIT_PX. getDimensionPixelSize() already returns pixels, so
     * an sp unit would scale them a second time.
     */
    public final void updateTextSizes(boolean compact) {
        int detailDimen;
        // Full mode uses the sp_18 dimen for the Wi-Fi and device labels, sp_14 for the permission
        // text, sp_24 for both titles and sp_17 for the content and detail texts.
        if (!compact) {
            wifiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_18));
            searchDeviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_18));
            wifiPermissionDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_14));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_24));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_17));
            deviceTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_24));
            detailDimen = R.dimen.sp_17;
        } else {
            wifiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_10));
            searchDeviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_10));
            wifiPermissionDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_10));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_18));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_13));
            deviceTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sp_18));
            detailDimen = R.dimen.sp_13;
        }

        // The four detail views always share one size, the one chosen above for the content text.
        driveImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(detailDimen));
        content1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(detailDimen));
        wifiImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(detailDimen));
        content2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(detailDimen));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
