/*
 * Drives the single-activity transfer flow: it hosts the navigation graph, folds each transfer
 * progress report into the shared TransferSession and moves to a send or receive result page when
 * a report ends the transfer. It also shows the content-permission sheet, the go-to-settings
 * prompt and the close dialog, with rules that keep them from overlapping, and carries their open
 * state across recreation through the saved-instance Bundle. Around that it sets up the side
 * drawer, a consent prompt, interstitial and native ad display, theme following and a wake lock.
 * State is shared through process-wide singletons (NavigationHelperHolder.instance,
 * TransferSession.SessionHolder.instance, NativeAdConfigs.instance, AdSingleton.instance), and
 * initData reads views that initViews looks up, so initViews must run first.
 */
package elvizo.transfer.movetoios.clone.home;

import app.feedback.PermissionUtils;
import app.feedback.DeviceUtils;
import app.feedback.NavigationHelper;
import app.feedback.NavigationHelper.NavigationHelperHolder;
import app.feedback.UserStatusStore;

import app.ads.EventLogger;
import app.ads.MediaExtractorProvider;
import app.ads.NativeAdConfigs;

import app.base.BaseActivity;

import app.consent.ConsentAcceptListener;
import app.consent.ConsentCancelListener;

import app.language.LanguageOption;
import app.language.MultiLanguageUtil;

import app.transfer.ProgressInfo;
import app.transfer.ProgressListener;
import app.transfer.StatCounter;
import transfer.TransferHost;
import app.transfer.TransferSession;
import transfer.TransferStateListener;

import ads.InterstitialManager;
import ads.AdHolder;
import ads.ViewAdCallback;

import adunits.ViewAd;
import adrequest.AdRequestList;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict;

import ads.AdSingleton;
import wc.SecondaryAdSingleton;
import task.ContentPromptMark;
import zc.AppConfig;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.prefs.PrefsHelper;

import feature.FeatureFlags;
import helper.ActivityHelper;

import dialogs.CloseDialog;
import dialogs.CommonDialog;
import dialogs.PermissionDialog;
import dialogs.ProgressDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;

import elvizo.transfer.movetoios.clone.BaseApp;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.common.broadcast.WifiStatusReceiver;

import listener.AdTagListener;
import listener.DarkModeClickListener;
import listener.DrawerStateListener;
import listener.FeedbackClickListener;
import listener.LanguageClickListener;
import listener.LocationAdCallback;
import listener.OpenSettingsListener;
import listener.PrivacyClickListener;
import listener.RateUsClickListener;
import listener.ShareClickListener;
import listener.ThemeSwitchListener;
import listener.VersionClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Hosts the transfer screens and receives transfer callbacks as TransferHost,
 * TransferStateListener and ProgressListener, so the transfer layer reports progress straight to
 * this activity.
 */
public class MainActivity extends BaseActivity implements TransferHost, TransferStateListener, ProgressListener {
    public static final int defaultFlag = 0;
    /**
     * Held only between onStart and onStop; setWakeLock creates, replaces and releases it.
     */
    public PowerManager.WakeLock wakeLock;
    public CommonDialog settingsDialog;
    public CloseDialog closeDialog;
    public PermissionDialog contentDialog;
    public ProgressDialog progressDialog;
    /**
     * Types passed to the last content sheet shown; it is saved when the sheet is open and
     * restored in onCreate so initData can reopen the same sheet.
     */
    public List<Integer> contentList;
    public CommonDialog alertDialog;
    public WifiStatusReceiver wifiReceiver;
    /**
     * Set only from the saved Bundle in onCreate; initData uses it once to reopen the sheet, then
     * clears it.
     */
    public boolean showContentPending;
    /**
     * True while a content sheet opened by showContentDialog is up; onSaveInstanceState reads it
     * to decide whether the sheet must come back after recreation.
     */
    public boolean showContentRequested;
    /**
     * The close dialog's dismiss listener sends the user back to select_connect only while this is
     * false; showCloseDialog and every dismissal reset it to false.
     */
    public boolean dismissHandled;
    /**
     * Once set on a device-search page, later back presses there return without doing anything.
     */
    public boolean backPressedFlag;
    /**
     * Set before any permission request leaves for system UI, so the next resetGotoRequest
     * refreshes the visible sheet exactly once.
     */
    public boolean gotoRequestPending;
    public boolean destroying;
    /**
     * Request type (2, 4, 128 or 256) whose go-to-settings prompt was opened; onResume dismisses
     * the prompt once that permission is granted.
     */
    public int pendingPermissionRequest;
    public int themeMode;
    public DrawerLayout drawerLayout;
    public LinearLayout adLayout;
    public SwitchCompat themeSwitch;
    public View darkModeView;
    public View feedbackView;
    public View shareView;
    public View rateUsView;
    public View privacyPolicyView;
    public View languageView;
    public TextView languageText;
    public TextView versionText;


    /**
     * Places the shared native ad in adLayout, only on large screens. A preloaded pendingView
     * replaces the shown ad only after the current one has been on screen more than 10000 ms: with
     * displayStartMillis 1000 and the clock at 12000, 11000 > 10000, so the pending ad and its
     * view are promoted and the old ad is destroyed. Errors are printed, not thrown.
     */
    public static void showNativeAd(MainActivity activity) {
        if (NativeAdConfigs.instance == null) {
            NativeAdConfigs.instance = new NativeAdConfigs();
        }
        AdHolder configs = NativeAdConfigs.instance;
        ViewGroup viewGroup = activity.adLayout;
        if (configs.isLargeScreen(activity)) {
            try {
                View pendingView = configs.pendingView;
                if (pendingView != null) {
                    // The 10-second timer starts when an ad is first shown or swapped in, not when
                    // it loaded.
                    boolean replace = System.currentTimeMillis() - configs.displayStartMillis > 10000L;
                    ViewAd newPending = configs.pendingAd;
                    if (replace && newPending != null) {
                        ViewAd current = configs.loadedAd;
                        if (current != null) {
                            current.destroy(activity);
                            configs.loadedAd = null;
                        }
                        configs.loadedAd = newPending;
                        configs.pendingAd = null;
                    }
                    if (replace) {
                        // 显示新的广告
                        configs.adView = pendingView;
                        configs.pendingView = null;
                        configs.displayStartMillis = System.currentTimeMillis(); // 重置展示开始时间
                    }
                }
                View adView = configs.adView;
                if (adView != null) {
                    // Records the start time only on the first display, so calling this again on
                    // every resume does not restart the 10-second window.
                    if (!configs.isShowing) { // 首次显示
                        configs.displayStartMillis = System.currentTimeMillis(); // 记录展示开始时间
                    }
                    configs.isShowing = true;
                    viewGroup.removeAllViews();
                    // A view can have only one parent and addView throws if it already has one, so
                    // the ad view is detached from any earlier container, such as a previous
                    // activity's layout, before being added here.
                    ViewParent viewParent = adView.getParent();
                    ViewGroup parent = viewParent != null ? (ViewGroup) viewParent : null;
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    viewGroup.addView(configs.adView);
                    viewGroup.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the content-permission sheet only when the activity is alive, neither the close dialog
     * nor the alert dialog is up, the graph's current destination is one of the five transfer
     * pages and the helper's tracked destination is not a result page. The list may be null, as
     * initData passes it. Any exception is swallowed, so a failed attempt leaves no sheet.
     */
    public void showContentDialog(List<Integer> list) {
        try {
            if (!DeviceUtils.isActivityAlive(this)) return;
            boolean canShow = false;
            boolean dialogShowing = closeDialog != null && closeDialog.isShowing();
            boolean closeDialogHidden = !dialogShowing;
            dialogShowing = alertDialog != null && alertDialog.isShowing();
            if (closeDialogHidden && !dialogShowing) {
                NavigationHelper navigationHelper = NavigationHelperHolder.instance;
                NavDestination screenNode = navigationHelper.getCurrentEntry(this);
                // With no current destination the id is -1, which matches no transfer page, so
                // nothing is shown.
                int screenId = screenNode != null ? screenNode.getId() : -1;
                boolean transferPage = screenId == R.id.select_content ||
                        screenId == R.id.connected ||
                        screenId == R.id.sending ||
                        screenId == R.id.receiving ||
                        screenId == R.id.select_connect;
                int current = navigationHelper.currentDestination;
                canShow = transferPage && current != R.id.receive_result && current != R.id.send_result;
            }
            if (canShow) {
                contentList = list;
                // resetContentDialog clears showContentRequested, so the flag has to be set after
                // it, not before.
                resetContentDialog();
                showContentRequested = true;
                PermissionDialog.PermissionConfig permissionConfig = new PermissionDialog.PermissionConfig();
                permissionConfig.requestedTypes = list;
                permissionConfig.callback = new PermissionRequestCallback(this);
                PermissionDialog contentDialog = new PermissionDialog(this, permissionConfig);
                contentDialog.show();
                this.contentDialog = contentDialog;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The content-permission sheet's callback: PermissionDialog reads the activity from it to pass
     * on permission requests and its outcome.
     */
    public static class PermissionRequestCallback implements PermissionDialog.PermissionCallback {
        public final MainActivity activity;

        public PermissionRequestCallback(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Called from both onResume and onRequestPermissionsResult; whichever runs first refreshes the
     * visible sheet and clears the flag, so the other call does nothing. The flag is cleared even
     * when no sheet is showing.
     */
    public final void resetGotoRequest() {
        if (gotoRequestPending && contentDialog != null && contentDialog.isShowing()) {
            gotoRequestPending = false;
            contentDialog.refresh(true);
        }
        gotoRequestPending = false;
    }

    @Override
    public void onProgress(final ProgressInfo progress) {
        if (progress == null) return;
        TransferSession session = TransferSession.SessionHolder.instance;
        session.progress = progress;
        int kind = progress.kind;
        // Kinds 2 and 4 enter activeIds only with code 16; every other kind is added on each
        // report.
        boolean contactsOrCalendar = true;
        if (kind != 2) {
            if (kind != 4) {
                contactsOrCalendar = false;
            }
        }
        if (!contactsOrCalendar || progress.code == 16) {
            session.activeIds.add(kind);
        }
        int reportKind = progress.kind;
        if (reportKind == 2 || reportKind == 4 || reportKind == 128 || reportKind == 256) {
            // activePhase holds the largest of kinds 2, 4, 128 and 256 seen so far: after reports
            // of kind 4 and then 128 it is 128, and a later kind-2 report leaves it at 128.
            session.activePhase = Math.max(reportKind, session.activePhase);
        }
        kind = session.activePhase;
        reportKind = progress.kind;
        // lastCode follows only reports whose kind equals the current activePhase, so codes from
        // an earlier, smaller kind are ignored.
        if (kind == reportKind) {
            session.lastCode = progress.code;
        }
        // Counters are raised only through Math.max, so a late or out-of-order report never lowers
        // them: with count2Received at 10, a report with current 8 leaves it at 10.
        if (reportKind == 2) {
            int code = progress.code;
            if (code == 5 || code == 6) {
                session.count2Received = Math.max(progress.current, session.count2Received);
                session.count2Sent = Math.max(progress.count, session.count2Sent);
            }
        } else if (reportKind == 4) {
            int code = progress.code;
            if (code == 5 || code == 6) {
                session.count4Received = Math.max(progress.current, session.count4Received);
                session.count4Sent = Math.max(progress.count, session.count4Sent);
            }
        } else if (reportKind == 128) {
            int code = progress.code;
            // With code 3, each storageAccessible report adds one success. Codes other than 3 and 4
            // carry the success total in current and replace the counter only if larger.
            if (code == 3) {
                session.count128Sent = Math.max(progress.count, session.count128Sent);
                if (progress.storageAccessible) {
                    session.count128Received++;
                }
            } else if (code == 4) {
                session.count128Sent = Math.max(progress.count, session.count128Sent);
            } else {
                session.count128Sent = Math.max(progress.count, session.count128Sent);
                session.count128Received = Math.max(progress.current, session.count128Received);
            }
        } else if (reportKind == 256) {
            int code = progress.code;
            // Kind 256 uses the same counting rules as kind 128 above, on its own counters.
            if (code == 3) {
                session.count256Sent = Math.max(progress.count, session.count256Sent);
                if (progress.storageAccessible) {
                    session.count256Received++;
                }
            } else if (code == 4) {
                session.count256Sent = Math.max(progress.count, session.count256Sent);
            } else {
                session.count256Sent = Math.max(progress.count, session.count256Sent);
                session.count256Received = Math.max(progress.current, session.count256Received);
            }
        }
        int code = progress.code;
        if (code == 12 || code == 11) {
            // The result flag is set before the progress listener sees the same progress, so that
            // listener can already read it.
            session.status = 1;
        }
        TransferSession.ProgressMessageListener progressListener = session.progressListener;
        // The listener runs after every counter and the status are updated, so it reads this
        // report's totals.
        if (progressListener != null) progressListener.onMessage(progress);
        code = progress.code;
        if (code == 12 || code == 11) {
            // Open dialogs are closed before leaving for a result page. Codes 11 and 12 choose the
            // page from transferType, 8 always goes to send_result and 7 to receive_result.
            resetContentDialog();
            dismissProgressDialog();
            dismissSettingsDialog();
            showResultPage();
        } else if (code == 8) {
            resetContentDialog();
            dismissProgressDialog();
            dismissSettingsDialog();
            NavigationHelperHolder.instance.navigateWithSlide(this, R.id.send_result);
        } else if (code == 7) {
            resetContentDialog();
            dismissProgressDialog();
            dismissSettingsDialog();
            NavigationHelperHolder.instance.navigateWithSlide(this, R.id.receive_result);
        }
    }

    @Override
    public void initData() {

        // Pinyin engine: the city-name lexicon gives multi-character words their dictionary
        // reading; Pinyin.init builds the Aho-Corasick trie of its words and the longest-match
        // selector.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance()));
        if (getApplication() instanceof BaseApp) {
            BaseApp app = (BaseApp) getApplication();
            // launchPending is consumed once: the tracked destination is set to -1, which also
            // stops onResume from re-navigating, the session is reset and the flow restarts at
            // select_connect.
            if (app.launchPending) {
                app.launchPending = false;
                NavigationHelper helper = NavigationHelperHolder.instance;
                helper.currentDestination = -1;
                TransferSession.SessionHolder.instance.reset();
                helper.navigateToSelectConnect(this);
            }
        }
        AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
        themeMode = appConfig.getThemeType(this);
        // Theme type 1 is the dark theme, the same test used for isDark below, so the switch shows
        // as on in dark mode.
        themeSwitch.setChecked(themeMode == 1);
        LanguageOption language = MultiLanguageUtil.getCurrentLanguage(this);
        // The language row shows a label only when a language with a non-empty name is set.
        if (language != null && !TextUtils.isEmpty(language.name)) {
            languageText.setText(language.name);
            languageText.setVisibility(View.VISIBLE);
        } else {
            languageText.setVisibility(View.GONE);
        }
        darkModeView.setOnClickListener(new DarkModeClickListener(this));
        themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener(this));
        // Locked closed, the drawer cannot be opened by a swipe; only code can open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        feedbackView.setOnClickListener(new FeedbackClickListener(this));
        shareView.setOnClickListener(new ShareClickListener(this));
        rateUsView.setOnClickListener(new RateUsClickListener(this));
        privacyPolicyView.setOnClickListener(new PrivacyClickListener(this));
        languageView.setOnClickListener(new LanguageClickListener(this));
        String versionName = DeviceUtils.getAppVersion(this);
        versionText.setVisibility(View.VISIBLE);
        versionText.setText(versionName);
        versionText.setOnClickListener(new VersionClickListener(this));
        if (FeatureFlags.isRateDisabled(this)) {
            rateUsView.setVisibility(View.GONE);
        } else {
            rateUsView.setVisibility(View.VISIBLE);
        }

        String privacyPolicy = getString(R.string.privacy_policy);
        boolean isDark = appConfig.getThemeType(this) == 1;
        boolean shown = false;
        try {
            // The consent prompt appears only when the stored EEA status is 0 and consent is still
            // UNKNOWN.
            if (PrefsHelper.getEeaStatus(this) == 0
                    && ConsentStatus.UNKNOWN == PrefsHelper.getConsentStatus(this)) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // show() runs the dialog's setup, which installs the default AlertDialog content,
                // so the custom layout is set on the window only after it.
                dialog.show();
                View view = LayoutInflater.from(this).inflate(
                        isDark ? R.layout.ad_dialog_consent_dark : R.layout.ad_dialog_consent, null);
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setBackgroundDrawableResource(R.color.ad_color_transparent);
                TextView tip = (TextView) view.findViewById(R.id.ad_consent_tip);
                // The '#' marker in the tip text is replaced with the privacy-policy label.
                tip.setText(getString(R.string.ad_consent_tip).replace("#", privacyPolicy));
                // Dividing by fontScale cancels the user's font scaling: with fontScale 1.25 the
                // size becomes 11.2sp, which is drawn at the size of 14sp at scale 1.0.
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f / getResources().getConfiguration().fontScale);
                Button continueBtn = (Button) view.findViewById(R.id.ad_consent_continue_btn);
                continueBtn.setOnClickListener(new ConsentAcceptListener(this, dialog));
                dialog.setOnCancelListener(new ConsentCancelListener(this));
                // Back cancels the prompt and runs ConsentCancelListener; touching outside does
                // not close it.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                app.logging.EventLogger.getLogger().log(this, "Consent:show dialog");
                shown = true;
            }
        } catch (Throwable t) {
            app.logging.EventLogger.getLogger().logError(this, t);
        }
        if (!shown) {
            app.logging.EventLogger.getLogger().log(this, "Consent: Do not show dialog");
        }
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }
        AdSingleton adSingleton = AdSingleton.instance;
        // The interstitial is offered only when the shared manager reports it can load; the result
        // goes to LocationAdCallback.
        if (adSingleton.canLoad(this)) {
            if (AdSingleton.instance == null) {
                AdSingleton.instance = new AdSingleton(null);
            }
            InterstitialManager interstitialManager = AdSingleton.instance;
            interstitialManager.show(this, new LocationAdCallback(this));
        }

        if (NativeAdConfigs.instance == null) {
            NativeAdConfigs.instance = new NativeAdConfigs();
        }
        NativeAdConfigs configs = NativeAdConfigs.instance;
        // Load checks run while locked on the shared configs object so two checks cannot both
        // start a load. A load starts only on large screens, when no pending view exists, when it
        // has never been shown or has expired, and when at least 10000 ms have passed since the
        // last load: with loadedAtMillis 5000 and now 12000, 7000 < 10000, so no load starts.
        synchronized (configs) {
            if (configs.isLargeScreen(this) && (configs.pendingView == null ||
                    configs.shownAtMillis <= 0 ||
                    System.currentTimeMillis() - configs.shownAtMillis >= MediaExtractorProvider.getAdExpiredTime(this))
                    && System.currentTimeMillis() - configs.loadedAtMillis >= 10000L) {
                AdRequestList request = new AdRequestList(new ViewAdCallback(configs));
                ViewAd adLoader = new ViewAd();
                // The new loader is stored as pendingAd before loading; showNativeAd later
                // promotes it to loadedAd.
                configs.pendingAd = adLoader;
                configs.buildAdSources(this, request);
                adLoader.load(this, request, EventLogger.isAdClickLimited(this));
                // The load time is set as soon as the request starts, not when it finishes, so
                // repeated initData calls within 10 seconds start no new load.
                configs.loadedAtMillis = System.currentTimeMillis();
            }
        }
        if (NativeAdConfigs.instance == null) {
            NativeAdConfigs.instance = new NativeAdConfigs();
        }
        AdHolder nativeConfigs = NativeAdConfigs.instance;
        // handleBack reads this tag back, casts it to AdTagListener and uses its activity to hide
        // the ad area.
        nativeConfigs.tag = new AdTagListener(this);

        boolean dialogShown = false;
        if (!PermissionUtils.hasAllContentPermissions(this)) {
            if (UserStatusStore.status == null) {
                UserStatusStore.status = UserStatusStore.loadStatus(this);
            }
            boolean shouldPrompt = UserStatusStore.status.startIndex == 2;
            if (shouldPrompt) {
                // The status prompt is shown only while the prompt is not yet marked handled.
                // Setting the mark below stops later initData calls from prompting again.
                shouldPrompt = !ContentPromptMark.getInstance().handled;
                if (shouldPrompt) {
                    showContentDialog(null);
                    dialogShown = true;
                }
            }
        }

        // Marked handled whether or not a prompt was shown, so the status prompt is offered at
        // most once.
        ContentPromptMark.getInstance().handled = true;
        // Restores a sheet that was open before recreation, unless the status prompt already
        // showed one or all content permissions are now granted.
        if (!dialogShown && showContentPending && !PermissionUtils.hasAllContentPermissions(this)) {
            showContentDialog(contentList);
        }
        showContentPending = false;
    }

    /**
     * True when neither the alert dialog nor the close dialog is showing.
     */
    public final boolean canShowDialog() {
        return !(alertDialog != null && alertDialog.isShowing() || closeDialog != null && closeDialog.isShowing());
    }

    /**
     * Chooses one of three paths. Type 128 on API 30 and up without all-files access opens that
     * system settings page for this package (request code 10). STATUS_SETTINGS mode shows the
     * in-app go-to-settings prompt. Anything else asks for the given runtime permissions directly
     * with request code 0. gotoRequestPending is set first so returning from any path refreshes
     * the sheet.
     */
    public void handlePermissionRequest(int reqType, List<String> perms, int mode) {
        gotoRequestPending = true;
        if (reqType == 128 && Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
            try {
                startActivityForResult(intent, 10);
            } catch (Exception ignored) {
            }
        } else if (mode == PermissionUtils.STATUS_SETTINGS) {
            try {
                // Any earlier prompt is closed first, so at most one settings prompt is tracked in
                // settingsDialog.
                dismissSettingsDialog();
                pendingPermissionRequest = reqType;

                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.contentText = getPermissionMessage(reqType);
                builder.negativeText = getString(R.string.action_cancel);
                builder.positiveText = getString(R.string.go_to_settings);
                builder.clickListener = new OpenSettingsListener(this);
                settingsDialog = builder.showDialog(this);
            } catch (Exception ignored) {
            }
        } else {
            ActivityCompat.requestPermissions(this, perms.toArray(new String[perms.size()]), 0);
        }
    }

    @Override
    public void onBackPressed() {
        NavigationHelper helper = NavigationHelperHolder.instance;
        NavDestination entry = helper.getCurrentEntry(this);
        if (entry != null) {
            int destId = entry.getId();
            if (destId != R.id.select_connect) {
                boolean searchingDevice = destId == R.id.send_search_device || destId == R.id.receive_search_device;
                boolean selectingItems = (destId == R.id.select_language || destId == R.id.select_media || destId == R.id.select_preview || destId == R.id.select_contact);
                if (searchingDevice) {
                    // 搜索设备页只处理一次返回
                    if (backPressedFlag) {
                        return;
                    }
                    backPressedFlag = true;
                    TransferSession.SessionHolder.instance.reset();
                    helper.refreshDestination(this);
                } else if (selectingItems) {
                    helper.refreshDestination(this);
                } else if (destId == R.id.select_content || destId == R.id.connected) {
                    TransferSession.SessionHolder.instance.reset();
                    helper.navigateToSelectConnect(this);
                }
                return;
            }
        }
        handleBack();
    }

    /**
     * An open drawer takes the press and only closes. Otherwise the native ad is destroyed, the
     * shared native-ad instance is dropped so the next use creates a new one, both interstitial
     * managers lose their listener so neither calls back into this activity, the session is reset
     * and the activity finishes if still alive.
     */
    public final void handleBack() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (NativeAdConfigs.instance == null) {
            NativeAdConfigs.instance = new NativeAdConfigs();
        }
        AdHolder configs = NativeAdConfigs.instance;
        configs.destroy(this);
        AdHolder.AdTag listener = configs.tag;
        if (listener != null) {
            AdTagListener tag = (AdTagListener) listener;
            try {
                // 隐藏广告区域
                tag.activity.adLayout.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
        NativeAdConfigs.instance = null;
        if (AdSingleton.instance == null) {
            AdSingleton.instance = new AdSingleton(null);
        }
        InterstitialManager adSingleton = AdSingleton.instance;
        adSingleton.listener = null;
        if (SecondaryAdSingleton.instance == null) {
            SecondaryAdSingleton.instance = new SecondaryAdSingleton(null);
        }
        InterstitialManager adSingletonSecondary = SecondaryAdSingleton.instance;
        adSingletonSecondary.listener = null;
        TransferSession.SessionHolder.instance.reset();
        try {
            if (DeviceUtils.isActivityAlive(this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sheet's type list from the session's selected types, folding 256 into 128 and
     * dropping repeats while keeping first-seen order: [2, 256, 128, 4] gives [2, 128, 4]. An
     * empty or missing selection gives an empty list. The result is an ArrayList, which
     * onSaveInstanceState can store.
     */
    public final List<Integer> getPendingTypes() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        List<Integer> pendingTypes = TransferSession.SessionHolder.instance.selectedTypes;
        if (DeviceUtils.isNotEmpty(pendingTypes)) {
            for (Integer type : pendingTypes) {
                if (type.intValue() == 256) type = 128;
                if (!list.contains(type)) {
                    list.add(type);
                }
            }
        }
        return list;
    }

    /**
     * Transfer type 1 goes to send_result; any other value goes to receive_result.
     */
    public final void showResultPage() {
        int next;
        if (TransferSession.SessionHolder.instance.transferType == 1) {
            next = R.id.send_result;
        } else {
            next = R.id.receive_result;
        }
        NavigationHelperHolder.instance.navigateWithSlide(this, next);
    }

    /**
     * Opens the close dialog only when no close or alert dialog is up, after closing any content
     * sheet. With backToConnect set, a dismissal while dismissHandled is still false resets the
     * session and returns to select_connect; the flag is cleared after each dismissal.
     */
    public void showCloseDialog(final boolean backToConnect) {
        try {
            if (!DeviceUtils.isActivityAlive(this)) return;
            dismissHandled = false;
            if (canShowDialog()) {
                resetContentDialog();
                dismissCloseDialog();
                closeDialog = new CloseDialog(this);
                closeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (backToConnect && !dismissHandled) {
                            TransferSession.SessionHolder.instance.reset();
                            NavigationHelperHolder.instance.navigateToSelectConnect(MainActivity.this);
                        }
                        dismissHandled = false;
                    }
                });
                closeDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * While the activity is being destroyed, showContentRequested is left unchanged, so only
     * closes during normal use clear it. The dialog reference is always dropped after dismiss.
     */
    public final void resetContentDialog() {
        try {
            if (!destroying) {
                showContentRequested = false;
            }
            if (contentDialog != null) {
                contentDialog.dismiss();
                contentDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int cachedTheme = AppConfig.InstanceHolder.INSTANCE.themeCache;
        boolean explicitTheme;
        if (cachedTheme >= 0) {
            explicitTheme = true;
        } else {
            explicitTheme = false;
        }
        if (!explicitTheme) {
            boolean wasDark;
            boolean nowDark;
            AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
            if (appConfig.getThemeType(this) == 1) {
                wasDark = true;
            } else {
                wasDark = false;
            }
            try {
                // The platform night-mode bits.
                if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    nowDark = true;
                } else {
                    nowDark = false;
                }
            } catch (Exception e) {
                nowDark = false;
            }
            if (wasDark != nowDark) {
                AppConfig.InstanceHolder.INSTANCE.themeType = nowDark ? 1 : 0;
                themeSwitch.performClick();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            gotoRequestPending = bundle.getBoolean("hasGotoRequestPermission", false);
            showContentPending = bundle.getBoolean("showContentPermission", false);
            contentList = bundle.getIntegerArrayList("showContentList");
        }
        super.onCreate(bundle);
        // A fresh StatCounter is installed on every creation, so counts do not carry over from an
        // earlier instance.
        StatCounter.instance = new StatCounter();
    }

    @Override
    public void onDestroy() {
        // Set before resetContentDialog so that call leaves showContentRequested as it was.
        destroying = true;
        resetContentDialog();
        dismissProgressDialog();
        unregisterWifiReceiver();
        super.onDestroy();
    }

    @Override
    public void onFinished(boolean finished) {
    }

    @Override
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        darkModeView = findViewById(R.id.drawer_dark_mode_bg);
        feedbackView = findViewById(R.id.drawer_feedback_bg);
        shareView = findViewById(R.id.drawer_share_bg);
        rateUsView = findViewById(R.id.drawer_rate_us_bg);
        privacyPolicyView = findViewById(R.id.drawer_privacy_policy_bg);
        versionText = findViewById(R.id.drawer_version_tv);
        adLayout = findViewById(R.id.ad_layout);
        themeSwitch = findViewById(R.id.theme_switch);
        languageView = findViewById(R.id.drawer_language_bg);
        languageText = findViewById(R.id.drawer_language_tv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resetGotoRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHelper navigationHelper = NavigationHelperHolder.instance;
        NavController controller = navigationHelper.findNavController(this);
        if (controller != null) {
            navigationHelper.navController = controller;
        }
        resetGotoRequest();
        // A tracked destination of -1 means none, so the graph is left where it is.
        if (navigationHelper.currentDestination != -1) {
            NavDestination screenNode = navigationHelper.getCurrentEntry(this);
            if (screenNode != null && navigationHelper.currentDestination != screenNode.getId()) {
                navigationHelper.navigateTo(this, navigationHelper.currentDestination, null, null);
            }
        }
        showPendingContent();
        if (navigationHelper.isAtDestination(this, R.id.receiving)) {
            if (contentDialog != null && contentDialog.isShowing()) {
                contentDialog.refresh(true);
            }
        }
        boolean allowed = false;
        if (pendingPermissionRequest == 2) {
            allowed = PermissionUtils.hasContactsPermission(this);
        }
        if (pendingPermissionRequest == 4) {
            allowed = allowed || PermissionUtils.hasCalendarPermission(this);
        }
        int pendingType = pendingPermissionRequest;
        if (pendingType == 128 || pendingType == 256) {
            allowed = allowed || PermissionUtils.hasStoragePermission(this);
        }
        if (allowed) {
            dismissSettingsDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.putBoolean("hasGotoRequestPermission", gotoRequestPending);
            if (showContentRequested) {
                bundle.putBoolean("showContentPermission", true);
                List<Integer> list = contentList;
                if (list != null && (list instanceof ArrayList)) {
                    bundle.putIntegerArrayList("showContentList", (ArrayList) list);
                }
            }
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        NavigationHelper navigationHelper = NavigationHelperHolder.instance;
        NavController controller = navigationHelper.findNavController(this);
        if (controller != null) {
            navigationHelper.navController = controller;
        }
        // The wake lock and the keep-screen-on flag last only while the activity is started;
        // onStop drops both.
        setWakeLock(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        setWakeLock(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Without fine location, this opens the app's settings page when location was requested before
     * and the system says a rationale should be shown; otherwise it asks for coarse and fine
     * location with request code 0, then marks location as requested. With the permission already
     * granted and turnOnLocation set, it opens the location settings if location is off.
     */
    public void requestLocationPermission(boolean turnOnLocation) {
        boolean isPermissionDisabled = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        if (isPermissionDisabled) {
            AppConfig appConfig = AppConfig.InstanceHolder.INSTANCE;
            if (appConfig.wasPermissionRequested(this, 1) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                DeviceUtils.openAppSettings(this);
            } else {
                List<String> perms = new ArrayList<String>();
                perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(this, perms.toArray(new String[perms.size()]), 0);
            }
            appConfig.setPermissionRequested(this, true, 1);
        } else if (turnOnLocation && !PermissionUtils.isLocationEnabled(this)) {
            ActivityHelper.startActivity(this, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    /**
     * needsRefresh is consumed once: the sheet opens only when the helper reports a connection,
     * and the flag is cleared either way.
     */
    public void showPendingContent() {
        TransferSession session = TransferSession.SessionHolder.instance;
        if (session.needsRefresh && NavigationHelperHolder.instance.isConnected(this)) {
            showContentDialog(getPendingTypes());
        }
        session.needsRefresh = false;
    }

    /**
     * A dialog that is not showing keeps its reference; only a visible one is dismissed and
     * dropped.
     */
    public final void dismissSettingsDialog() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
    }

    public void dismissCloseDialog() {
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
            closeDialog = null;
        }
    }

    /**
     * The reference is dropped whether or not the dialog was showing, and errors are printed
     * rather than thrown.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; that exception is
     * swallowed, so calling this again is harmless.
     */
    public void unregisterWifiReceiver() {
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Type 2 uses the contacts label, 4 the calendar label, and 128 or 256 the storage label, each
     * passed with the app name into the same template; any other type gets an empty message.
     */
    public final String getPermissionMessage(int reqType) {
        if (reqType == 2) {
            return getString(R.string.allow_permission_2, getString(R.string.copy_data_app_name), getString(R.string.ios_contacts));
        }
        if (reqType == 4) {
            return getString(R.string.allow_permission_2, getString(R.string.copy_data_app_name), getString(R.string.ios_sys_calendar));
        }
        if (reqType != 128 && reqType != 256) {
            return "";
        }
        return getString(R.string.allow_permission_2, getString(R.string.copy_data_app_name), getString(R.string.vivo_storage));
    }

    /**
     * Acquiring first releases any lock this field still holds, so repeated onStart calls keep at
     * most one lock. The partial lock keeps the CPU running, not the screen; the screen is handled
     * by the window flag.
     */
    public final void setWakeLock(boolean keepAwake) {
        try {
            if (keepAwake) {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
                wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                wakeLock.acquire();
            } else if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception ignored) {
        }
    }
}
