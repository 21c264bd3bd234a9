/*
 * Runs the launch screen: it counts this launch in the stored user status, checks a startup flag
 * and free storage, starts consent setup, loops two arrow animations and fills a progress bar
 * before opening MainActivity. Navigation happens only in the progress animator's end listener, so
 * every path to the main screen goes through animateProgress. initData creates delayHandler and
 * navigateRunnable, and posts the runnable after getAdDelay() as a fallback. When ads are enabled,
 * a SplashAdListener is bound to the shared interstitial loader; scheduleNavigation can then
 * replace that fallback post. scheduleNavigation needs initData to have run first, because it uses
 * the handler and runnable that initData creates.
 */
package elvizo.transfer.movetoios.clone.home;

import helper.ActivityHelper;

import app.feedback.DeviceUtils;
import app.feedback.NavigationHelper;
import app.feedback.UserStatusStore;
import app.base.BaseActivity;
import app.ads.EventLogger;
import app.consent.ConsentManager;
import app.transfer.TransferSession;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AdsAndEventHelpers;

import elvizo.transfer.movetoios.clone.R;

import com.gyf.immersionbar.ImmersionBar;

import dialogs.NoSpaceDialog;

import listeners.NoOpClickListener;
import listeners.UrlOpenListener;

import callback.SplashAdListener;

import ltd.sd.decode.Decoder;

import adconfig.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdController;
import ads.AdSingleton;

import ads.InterstitialManager;

import task.ContentPromptMark;

import zc.AppConfig;
import zc.PrefsHelper;

public class SplashActivity extends BaseActivity {

    public static final int NONE = 0;
    public ProgressBar progressBar;
    public ImageView arrowUpImage;
    public ImageView arrowDownImage;
    /**
     * Created in initData and shared by initData, scheduleNavigation and onDestroy; it only ever
     * holds posts of navigateRunnable.
     */
    public Handler delayHandler;
    /**
     * Holds at most one live animator: animateProgress cancels and drops the previous one before
     * it starts a new one.
     */
    public ValueAnimator progressAnimator;
    public Runnable navigateRunnable;
    /**
     * Set only when ad loading starts in initData; if ads are disabled it stays 0, so
     * scheduleNavigation sees a very large elapsed time and uses no delay.
     */
    public long startTime = 0L;

    /**
     * Keeps the splash visible for at least 3 seconds after ad loading began. If the ad loaded
     * 1000 ms in, elapsed is 1000 and the runnable is posted after 2000 ms; at 4500 ms elapsed it
     * is posted at once.
     */
    public static void scheduleNavigation(SplashActivity activity) {
        if (!DeviceUtils.isActivityAlive(activity)) return;

        if (activity.delayHandler != null) {
            // Drops the fallback post from initData so navigateRunnable runs once, from this call,
            // and not again when the ad delay ends.
            activity.delayHandler.removeCallbacksAndMessages(null);
        }

        long currentTime = System.currentTimeMillis();

        long elapsedTime = currentTime - activity.startTime;

        // 距开始计时不足3秒时补足剩余时间
        long delay = elapsedTime < 3000 ? (3000 - elapsedTime) : 0;

        // The runnable does not navigate by itself; it finishes the bar in 500 ms, and the
        // animator's end listener opens MainActivity.
        activity.delayHandler.postDelayed(activity.navigateRunnable, delay);
    }

    @Override
    public void initViews() {
        progressBar = findViewById(R.id.splash_progress_bar);
        arrowUpImage = findViewById(R.id.array_up_img);
        arrowDownImage = findViewById(R.id.array_down_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    public boolean shouldSkipSetup() {
        // A launcher MAIN intent that reaches an activity which is not the task root is ended at
        // once and reports true, so no second splash is stacked on a running task; nothing else in
        // this method runs in that case.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        
        // 更新用户状态
        if (UserStatusStore.status == null) {
            // Loaded from storage once and cached in the static field, so later launches in the
            // same process reuse and change the same object.
            UserStatusStore.status = UserStatusStore.loadStatus(this);
        }
        UserStatusStore.UserStatus status = UserStatusStore.status;
        // Each launch that passes the root check adds one (stored 4 becomes 5). The three fields
        // are written as one JSON string under "app_user_status".
        status.startIndex++;
        JSONObject statusObject = new JSONObject();
        try {
            statusObject.put("startIndex", status.startIndex);
            statusObject.put("firstStartDate", status.firstStartDate);
            statusObject.put("completeGuide", status.completeGuide);
        } catch (JSONException e) {
            // If a put fails, the partly built object is still saved below.
            e.printStackTrace();
        }
        PrefsHelper.putStringPref(this, "app_user_status", statusObject.toString());
        
        // Theme 1 gives the dark background colour, theme 0 gives dark status-bar text, and any
        // other value gives a white bar with light text.
        int themeType = AppConfig.InstanceHolder.INSTANCE.getThemeType(this);

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(themeType == 1 ? R.color.dark_theme_colorBackground : R.color.white);
        immersionBar.statusBarDarkFont(themeType == 0, 0.2f);
        immersionBar.init();

        AdsAndEventHelpers.logEvent(this, "splash_show", "");
        return false;
    }

    @Override
    public void initData() {
        // When this flag is false, an event is logged and a dialog that cannot be cancelled is
        // shown, with OK handled by UrlOpenListener. The return skips animations, ad loading and
        // navigation, so the splash stays behind the dialog.
        if (!Decoder.a) {
            EventLogger.logSelectContent(getApplicationContext(), "load zoe error",
                    this.getPackageName());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.reinstall_tip);
            builder.setPositiveButton(R.string.action_ok, new UrlOpenListener(
                    "https://play.google.com/store/apps/details?id=elvizo.transfer.movetoios.clone",
                    this));
            builder.setNegativeButton(R.string.action_cancel, new NoOpClickListener());
            builder.setCancelable(false);
            builder.create().show();
            return;
        }
        // 存储空间余量不足时显示提示弹窗
        if (DeviceUtils.getAvailableStorage() < 10) {
            DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Closing the dialog finishes the splash without opening MainActivity,
                        // because this branch returns before any navigation is scheduled.
                        finish();
                    } catch (Exception ignore) {
                    }
                }
            };
            NoSpaceDialog noSpaceDialog = new NoSpaceDialog(this, closeListener);
            noSpaceDialog.show();
            return;
        }

        ConsentManager.PromoterParams promoterParams = new ConsentManager.PromoterParams();
        promoterParams.serverUrl = "https://promo.example/ElviZo";
        promoterParams.admobPubId = "pub-0000000000000000";
        try {
            // A consent setup failure is only printed; the splash carries on to its animations and
            // navigation.
            ConsentManager.initialize(this, promoterParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 初始化延迟 Handler 和 Runnable
        delayHandler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                // Continues from wherever the bar stands, for example 60, and runs to 100 in 500
                // ms, so the ending is always short.
                animateProgress(500, progressBar.getProgress());
            }
        };

        // Both arrows move along the X axis by dp_28 while fading from opaque to clear, repeating
        // every 1100 ms: the "up" image moves left and the "down" image moves right.
        float upShift = getResources().getDimension(R.dimen.dp_28);
        TranslateAnimation upTranslate = new TranslateAnimation(0f, -upShift, 0f, 0f);
        upTranslate.setRepeatCount(Animation.INFINITE);
        upTranslate.setDuration(1100);
        AlphaAnimation upFade = new AlphaAnimation(1.0f, 0.0f);
        upFade.setRepeatCount(Animation.INFINITE);
        upFade.setDuration(1100);

        // Passing true makes the translate and the fade share one interpolator, so the slide and
        // the fade stay in step.
        AnimationSet upAnimations = new AnimationSet(true);
        upAnimations.addAnimation(upTranslate);
        upAnimations.addAnimation(upFade);
        arrowUpImage.startAnimation(upAnimations);

        float downShift = getResources().getDimension(R.dimen.dp_28);
        TranslateAnimation downTranslate = new TranslateAnimation(0f, downShift, 0f, 0f);
        downTranslate.setRepeatCount(Animation.INFINITE);
        downTranslate.setDuration(1100);
        AlphaAnimation downFade = new AlphaAnimation(1.0f, 0.0f);
        downFade.setRepeatCount(Animation.INFINITE);
        downFade.setDuration(1100);

        AnimationSet downAnimations = new AnimationSet(true);
        downAnimations.addAnimation(downTranslate);
        downAnimations.addAnimation(downFade);
        arrowDownImage.startAnimation(downAnimations);

        // 开始进度条动画
        animateProgress(getAdDelay(), 0);

        AdController adController = AdController.getInstance();
        if (adController.isEnabled(this)) {
            // Set before the load starts, so scheduleNavigation measures its 3-second minimum from
            // this moment.
            startTime = System.currentTimeMillis();
            AdController.getInstance();
            // The listener is attached before load, so events from this load reach this
            // activity. The shared loader is created on first use.
            SplashAdListener splashAdListener = new SplashAdListener(this);
            // 绑定广告监听并开始加载广告
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            InterstitialManager adLoader = AdSingleton.instance;
            adLoader.listener = splashAdListener;
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            InterstitialManager splashLoader = AdSingleton.instance;
            splashLoader.load(this);
        }
        
        // 延迟后完成进度动画并跳转
        delayHandler.postDelayed(navigateRunnable, getAdDelay());

        TransferSession.SessionHolder.instance.reset();
        // Set to -1 before the main screen opens, so no destination is recorded in the shared
        // helper.
        NavigationHelper.NavigationHelperHolder.instance.currentDestination = -1;
        ContentPromptMark.getInstance();
        AdConfig.getInstance();
    }

    /**
     * Ads off gives 3000 ms. Ads on with a stored timeout of 5000 gives 5000. Ads on with a
     * timeout still at -1 after one loadTimeout call gives 10000.
     */
    public final long getAdDelay() {
        // 启用广告时使用广告超时时间（未设置时为10秒），否则为3秒
        long delay = 3000;
        AdController adController = AdController.getInstance();
        if (adController.isEnabled(this)) {
            if (adController.timeout == -1) {
                adController.loadTimeout(this);
            }
            delay = adController.timeout == -1 ? 10000 : adController.timeout;
        }
        return delay;
    }

    /**
     * 通过动画平滑更新进度条
     *
     * @param duration 动画时长
     * @param currentProgress 当前进度值
     */
    public final void animateProgress(long duration, int currentProgress) {
        // 停止并释放之前的动画
        if (progressAnimator != null) {
            // Listeners are removed before cancel because cancelling a ValueAnimator reports an
            // end to its listeners, which would otherwise trigger the navigation of the animator
            // being replaced.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        // 创建新的动画
        progressAnimator = ValueAnimator.ofInt(currentProgress, 100);
        // Only the duration changes between calls: the full ad delay for the first fill and 500 ms
        // for the finishing run.
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 使用安全导航
                SplashActivity activity = SplashActivity.this;
                // Skips navigation if the activity is no longer alive, for example after it was
                // finished by another path.
                if (DeviceUtils.isActivityAlive(activity)) {
                    ActivityHelper.startActivity(activity, new Intent(activity, MainActivity.class));
                    // Finishing removes the splash, so Back from MainActivity does not return to
                    // it.
                    activity.finish();
                }
            }
        });

        progressAnimator.start();
    }

    @Override
    public void onDestroy() {
        // 清理动画资源
        if (progressAnimator != null) {
            // Here cancel runs before the listeners are removed, so the end listener still fires
            // once and relies on the alive check to skip navigation.
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
        
        // 清理广告监听器，防止内存泄漏
        AdController.getInstance();
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }
        // The loader is held in a static field and outlives this activity; clearing its listener
        // stops later ad events from reaching this destroyed activity.
        InterstitialManager adLoader = AdSingleton.instance;
        adLoader.listener = null;
        
        // 清除所有 Handler 回调，防止内存泄漏
        if (delayHandler != null) {
            // Removes any pending navigateRunnable, so no progress run starts after destruction.
            delayHandler.removeCallbacksAndMessages(null);
        }
        
        super.onDestroy();
    }
}
