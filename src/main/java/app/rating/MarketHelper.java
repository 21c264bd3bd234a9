/*
 * Builds a market URI for the running package and pins it to the store app. resolveActivity first
 * checks whether that app can take the intent; if not, the helper goes straight to the https page.
 * If starting the store app still throws, the same web fallback runs. Both intents carry
 * FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity, can start them. Failures are
 * printed and nothing is returned.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rateconfig.RateConfig;

/**
 * Opens this app's store page: the Play Store app when present, otherwise the web page.
 */
public final class MarketHelper {
    private MarketHelper() {
    }

    public static void openMarket(Context context, RateConfig config) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
