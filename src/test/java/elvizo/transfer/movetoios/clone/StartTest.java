/*
 * Checks the launcher start path under Robolectric: it registers free storage, launches the splash
 * from a launcher intent and stops its looping arrow animations. It then advances the main
 * looper's clock, expects the splash to finish having started MainActivity, and rebuilds that
 * activity from the captured intent to check the home destination. Stats must be registered before
 * the splash is created, and animations cleared before idling.
 */
package elvizo.transfer.movetoios.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Job 1: the app starts on the splash, which runs out into MainActivity showing the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHomeScreen() {
        // the phone has 4 GiB free, so the splash passes its storage guard
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().start().postCreate(null).resume().get();
        // Robolectric can't run the arrows' endlessly repeating animation sets: it would step them for ever
        // without its clock moving. They are stopped; the splash's own progress and timers run as they are.
        splash.findViewById(R.id.array_up_img).clearAnimation();
        splash.findViewById(R.id.array_down_img).clearAnimation();
        // Eleven seconds of looper time must cover the splash's progress and timers; if they run
        // longer, the isFinishing check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(splash.isFinishing());
        // Robolectric records started intents; this returns the newest one, or null if the splash
        // started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the captured intent keeps any extras the splash put on it; setup runs the full
        // lifecycle up to visible.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Running posted work lets the nav host create its start destination and views before the
        // lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        assertEquals(R.id.select_connect, host.getNavController().getCurrentDestination().getId());
        assertNotNull(main.findViewById(R.id.select_connect_send_cd));
    }
}
