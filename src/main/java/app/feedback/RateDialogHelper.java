/*
 * Builds and wires the rate dialog. It fills a RateConfig from the locale, the app's RTL flag and
 * the theme, and lets RateDialogBuilder create the dialog with a RateListener. It then gathers the
 * five star views and binds them, together with the hand view, to a CarouselController. The
 * binding must follow creation because both the stars and the hand are looked up inside the
 * dialog.
 */
package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;

import androidx.appcompat.widget.StarCheckView;
import androidx.lifecycle.AdsAndEventHelpers;

import app.rating.RateDialogBuilder;
import carousel.CarouselController;
import elvizo.transfer.movetoios.clone.R;
import rateconfig.RateConfig;
import ratecallback.RateCallback;
import zc.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rate dialog: 5 stars open the store page, fewer open the feedback screen.
 */
public final class RateDialogHelper {
    private RateDialogHelper() {
    }

    public static Dialog showRateDialog(Activity activity) {
        RateConfig config = new RateConfig();
        config.isRtl = DeviceUtils.isRtlLocale(activity);
        // When the app declares RTL support the system mirrors the normal layout itself.
        config.mirrorRtl = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
        config.cancelOnTouchOutside = true;
        // Theme type 1 selects the dark variant; every other value gives the light one.
        config.darkTheme = AppConfig.InstanceHolder.INSTANCE.getThemeType(activity) == 1;
        config.tipText = activity.getString(R.string.lib_rate_tip);
        CarouselController carousel = new CarouselController();
        // The same carousel instance goes to the builder and is bound below, so both work on one
        // object.
        Dialog dialog = new RateDialogBuilder().createDialog(activity, config, carousel, new RateListener(activity));
        List<StarCheckView> stars = new ArrayList<>();
        // Stars are gathered in id order 1 to 5. A missing id gives null, and the cast lets that
        // null into the list.
        stars.add((StarCheckView) dialog.findViewById(R.id.rate_star_1));
        stars.add((StarCheckView) dialog.findViewById(R.id.rate_star_2));
        stars.add((StarCheckView) dialog.findViewById(R.id.rate_star_3));
        stars.add((StarCheckView) dialog.findViewById(R.id.rate_star_4));
        stars.add((StarCheckView) dialog.findViewById(R.id.rate_star_5));
        // When the system mirrors the layout, the views are already flipped, so the list keeps id
        // order. The list is reversed only for RTL without mirroring.
        if (config.isRtl && !config.mirrorRtl) {
            // The RTL layout puts rate_star_1 (the highest rating) on the left.
            java.util.Collections.reverse(stars);
        }
        carousel.bind(dialog.findViewById(R.id.rate_hand), stars);
        return dialog;
    }

    /**
     * Callback of the rate dialog, holding the activity it was shown on.
     */
    public static class RateListener implements RateCallback {
        /**
         * Keeps the activity the dialog was shown on for as long as the listener lives, and uses
         * it as the logging context.
         */
        public final Activity context;

        public RateListener(Activity context) {
            this.context = context;
        }

        /**
         * The rating is logged as text, so 5 is sent as "5". Nothing in this method opens the
         * store itself.
         */
        public void onOpenAppStore(int rating) {
            AdsAndEventHelpers.logEvent(context, "rate_go_market", String.valueOf(rating));
        }
    }
}
