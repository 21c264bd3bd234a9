/*
 * Base fragment that applies the app's chosen locale to its resources on create and inflates the
 * layout from getLayoutId. Once the activity exists, it sizes an optional status-bar spacer and
 * then calls setupViews and loadData. On start, if the fragment is visible, it appends a line
 * naming it (from getLogContent) to a log file on a background coroutine. The resumed flag is true
 * between onResume and onPause.
 */
package app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;

import app.feedback.WriteLogCoroutine;
import app.language.MultiLanguageUtil;
import elvizo.transfer.movetoios.clone.R;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public abstract class ImmersiveFragment extends Fragment {

    public boolean resumed;

    public abstract int getLayoutId();
    public abstract void setupViews();
    public abstract void loadData();
    public abstract String getLogContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Any failure here, such as a null context, is caught and ignored, so a locale problem
        // does not stop creation.
        try {
            // Apply the app's chosen language to this fragment's resources
            Locale locale = MultiLanguageUtil.getCurrentLanguage(context).locale;
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                context.createConfigurationContext(configuration);
            } else {
                configuration.setLocale(locale);
            }
            // updateConfiguration applies the changed locale to these resources in place.
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so that code reached during the pause already sees the
        // fragment as not resumed.
        this.resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a fragment that is visible at start writes the log line; a hidden one writes
        // nothing.
        if (isVisible()) {
            // Append the shown fragment's name to the log file in the background
            FragmentActivity activity = getActivity();
            String content = "inFragment: " + getLogContent();
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new WriteLogCoroutine(activity, "elvizo.log", content, null));
        }
    }

    /**
     * Returns null before the view is created or after it is destroyed, so callers must check the
     * result.
     */
    public final View getViewById(int viewId) {
        return getView() != null ? getView().findViewById(viewId) : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spacer is optional. When it is present, its height becomes the status bar height (or
        // 0 without an activity), so the content below it starts under the bar.
        View statusBarSpacer = getViewById(R.id.status_bar_view);
        if (statusBarSpacer != null) {
            ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
            int barHeight = getActivity() == null ? 0 :
                    ImmersionBar.getStatusBarHeight(getActivity());
            params.height = barHeight;
            statusBarSpacer.setLayoutParams(params);
        }

        // Runs after the spacer is sized, so subclasses can look up views and use the activity.
        setupViews();
        loadData();
    }

}
