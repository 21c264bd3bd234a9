/*
 * Base activity that wraps its context in the app's chosen language and picks the dark or light
 * theme. It then inflates the layout given by getLayoutId and calls initViews and initData, in
 * that order, unless shouldSkipSetup returns true. The stopped flag is false only between onStart
 * and onStop.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import app.language.MultiLanguageUtil;
import elvizo.transfer.movetoios.clone.R;
import zc.AppConfig;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    public boolean stopped = true;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(this);
        // The theme must be set before super.onCreate so the window and the views inflated later
        // use it; type 1 picks dark, any other value light.
        setTheme(themeType == 1 ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        if (shouldSkipSetup()) return;
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    public boolean shouldSkipSetup() {
        return false;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        this.stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.stopped = true;
    }

}
