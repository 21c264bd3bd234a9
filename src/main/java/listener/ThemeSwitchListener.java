/*
 * Checked-change handler for the dark-mode switch. It compares the requested theme type with
 * AppConfig's current one and acts only when they differ: it updates AppConfig's two theme fields,
 * the stored preference and MainActivity's themeMode, then relaunches MainActivity.
 */
package listener;

import android.content.Intent;
import android.widget.CompoundButton;

import elvizo.transfer.movetoios.clone.home.MainActivity;
import zc.AppConfig;
import zc.PrefsHelper;

/**
 * The drawer's dark-mode switch: on = dark (theme type 1), off = light (0). A new choice is stored
 * as "theme_type" and MainActivity is restarted without animation so every screen is restyled.
 * When the switch only catches up with the theme already in use (MainActivity.onConfigurationChanged
 * after a system night-mode change), nothing is stored.
 */
public class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public ThemeSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int themeType = isChecked ? 1 : 0;
        AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
        // An equal type returns before anything is written, so setting the switch to the theme
        // already in use never stores or restarts.
        if (appConfig.getThemeType(activity) == themeType) {
            return;
        }
        appConfig.themeType = themeType;
        appConfig.themeCache = themeType;
        // The preference is written before finish(), so the relaunched activity can read the new
        // value.
        PrefsHelper.putIntPrefSync(activity, "theme_type", themeType);
        activity.themeMode = themeType;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        // Passing 0 for both animations removes the transition, so the swap to the restyled
        // activity is not animated.
        activity.overridePendingTransition(0, 0);
    }
}
