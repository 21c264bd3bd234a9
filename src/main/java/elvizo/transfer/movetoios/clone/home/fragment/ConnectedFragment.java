package elvizo.transfer.movetoios.clone.home.fragment;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import app.base.BackHandlingFragment;
import app.base.DebouncedClickListener;

import com.gyf.immersionbar.ImmersionBar;

import zc.AppConfig;

import elvizo.transfer.movetoios.clone.R;

import app.feedback.DeviceUtils;

public class ConnectedFragment extends BackHandlingFragment {

    public View connectImg;
    public View backView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connected_layout;
    }

    /**
     * Theme 1 picks the dark background; any other value, even an unexpected 2, gets the light
     * one. The dark-font flag is true only for theme 0, so such a value gets the light colour
     * with the flag off.
     */
    @Override
    public void onResume() {
        super.onResume();
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(getContext());
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(themeType == 1
                ? R.color.dark_theme_colorBackground : R.color.light_select_content_bg);
        immersionBar.statusBarDarkFont(themeType == 0, 0.2f);
        immersionBar.init();
    }

    @Override
    public void setupViews() {
        connectImg = getViewById(R.id.connected_connect_img);
        backView = getViewById(R.id.back_view);
    }

    @Override
    public void loadData() {
        AdsAndEventHelpers.logEvent(getContext(), "connection_show","");
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This only acts while DeviceUtils.isActivityAlive reports the host valid, so a
                // late click does nothing.
                ComponentActivity activity = ConnectedFragment.this.getActivity();
                if(DeviceUtils.isActivityAlive(activity)){
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    @Override
    public String getLogContent() {
        return "connected";
    }
}
