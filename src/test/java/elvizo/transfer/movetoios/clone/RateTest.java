/*
 * Drives the star-rating dialog opened from the drawer and checks where each rating leads. Five
 * stars start a view intent for the store page. Fewer stars start the feedback activity for a
 * result and log a feedback_show event. With no star the button stays disabled. Each test opens
 * the dialog through FeedbackTest.clickDrawerRow and then reads it back with openRate, so the
 * dialog under test is always the latest one Robolectric recorded. Clicks go through performClick
 * where only the listener matters, and through tap where the view's enabled state must be
 * honoured.
 */
package elvizo.transfer.movetoios.clone;

import static elvizo.transfer.movetoios.clone.ConnectTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.alpha.activity.FeedbackActivity;
import app.language.MultiLanguageUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the drawer's "Rate us" row shows the star dialog; 5 stars lead to the store, fewer to the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /**
     * Opens nothing itself: it fetches the dialog the drawer row just showed and fails at once if
     * that dialog is not showing, so callers must click the row first.
     */
    static Dialog openRate() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Assumes the id names a TextView inside the dialog; a missing view ends in a
     * NullPointerException rather than a failed assertion.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Job: 5 stars then rate opens the app's store page: the web page with no store app, the store app with one. */
    @Test
    public void fiveStarsOpenStorePage() throws Exception {
        MainActivity main = FeedbackTest.clickDrawerRow(R.id.drawer_rate_us_bg);
        Dialog dialog = openRate();
        dialog.findViewById(R.id.rate_star_5).performClick();
        idle();
        assertEquals(main.getString(R.string.lib_rate_like_you), text(dialog, R.id.rate_result_title));
        assertEquals(main.getString(R.string.lib_rate_btn_go_market), text(dialog, R.id.lib_rate_button));
        dialog.findViewById(R.id.lib_rate_button).performClick();
        assertFalse(dialog.isShowing());
        // With no activity matching a market link, the dialog falls back to the https page; the
        // shadow records the started intent instead of launching it.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), web.getDataString());

        // now with the Play Store app installed
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Registering an activity of the store package with a VIEW filter for the market scheme
        // makes the shadow package manager resolve market links, which switches the dialog to its
        // store-app branch.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(store, filter);
        Thread.sleep(700); // the settings button drops a tap within 600 ms (wall clock) of the last one
        FeedbackTest.clickDrawerRow(main, R.id.drawer_rate_us_bg);
        dialog = openRate();
        dialog.findViewById(R.id.rate_star_5).performClick();
        tap(dialog.findViewById(R.id.lib_rate_button));
        // This intent is bound to the store package as well as carrying the market URI.
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), app.getDataString());
        assertEquals("com.android.vending", app.getPackage());
    }

    /** Job: 3 stars then rate opens the feedback page and logs feedback_show; the texts follow the stars. */
    @Test
    public void threeStarsOpenFeedback() {
        MainActivity main = FeedbackTest.clickDrawerRow(R.id.drawer_rate_us_bg);
        Dialog dialog = openRate();
        dialog.findViewById(R.id.rate_star_3).performClick();
        // Advances the main looper's clock 500 ms, so work that the star tap posted with a delay
        // has run before the emoji and texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Drawables loaded from the same resource share a ConstantState, so comparing these tells
        // whether the emoji shows the three-star image.
        assertEquals(main.getDrawable(R.drawable.lib_rate_emoji_star_3).getConstantState(),
                ((ImageView) dialog.findViewById(R.id.rate_emoji)).getDrawable().getConstantState());
        assertEquals(main.getString(R.string.lib_rate_oh_no), text(dialog, R.id.rate_result_title));
        assertEquals(main.getString(R.string.lib_rate_btn_rate), text(dialog, R.id.lib_rate_button));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // Events are counted before the click, so the loop below only scans what the rate button
        // logged.
        int logged = analytics.eventParams.size();
        dialog.findViewById(R.id.lib_rate_button).performClick();
        assertFalse(dialog.isShowing());
        Intent feedback = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        boolean shown = false;
        for (int i = logged; i < analytics.eventParams.size(); i++) {
            // The |= keeps the flag once it is set, so any one new event with content_type
            // feedback_show is enough.
            shown |= "feedback_show".equals(analytics.eventParams.get(i).getString("content_type"));
        }
        assertTrue(shown);
    }

    /** Job: before any star the rate button is disabled, so a tap on it does nothing; unticking the only star disables it again. */
    @Test
    public void rateBeforeAnyStarDoesNothing() {
        MainActivity main = FeedbackTest.clickDrawerRow(R.id.drawer_rate_us_bg);
        Dialog dialog = openRate();
        View rate = dialog.findViewById(R.id.lib_rate_button);
        assertFalse(rate.isEnabled());
        // performClick would call the listener even on a disabled view, so the touch path is used
        // to prove that the disabled button swallows the tap.
        tap(rate);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.rate_star_1).performClick();
        assertTrue(rate.isEnabled());
        // A second click on the same star unticks it, leaving zero stars.
        dialog.findViewById(R.id.rate_star_1).performClick();
        assertFalse(rate.isEnabled());
        tap(rate);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** In Arabic (chosen in the app) the stars count from the right: the leftmost gives 5 and opens the store, the 4th 2. */
    @Test
    public void rightToLeftStarsCountFromTheRight() {
        // The language key lives in a singleton shared by all tests, so it is reset in finally
        // even when an assertion fails.
        MultiLanguageUtil.getInstance().setSelectedKey("ar");
        try {
            MainActivity main = FeedbackTest.clickDrawerRow(R.id.drawer_rate_us_bg);
            Dialog dialog = openRate();
            // In the mirrored layout star 4 counts as 2 stars, which brings the "oh no" title;
            // star 1 then counts as 5.
            dialog.findViewById(R.id.rate_star_4).performClick();
            assertEquals(main.getString(R.string.lib_rate_oh_no), text(dialog, R.id.rate_result_title));
            dialog.findViewById(R.id.rate_star_1).performClick();
            assertEquals(main.getString(R.string.lib_rate_btn_go_market), text(dialog, R.id.lib_rate_button));
            dialog.findViewById(R.id.lib_rate_button).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                    shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            MultiLanguageUtil.getInstance().setSelectedKey("");
        }
    }

    /** A finger tap: down and up on the view, as the touch system delivers it. */
    static void tap(View view) {
        // Both events carry the same down time, as one gesture does, and the up comes 50 ms later
        // at the same point, so the view sees a short tap; idle then runs whatever the click
        // posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
