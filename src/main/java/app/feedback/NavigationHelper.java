/*
 * Wraps a Jetpack Navigation controller for nav_host_container so screens can check and change the
 * current destination without crashing. Each method uses the public navController field when it is
 * set and otherwise looks the controller up from the activity on every call. Lookup and navigation
 * failures are swallowed and come back as null, false or no action. currentDestination starts at
 * -1 and records the id last navigated to or landed on.
 */
package app.feedback;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import elvizo.transfer.movetoios.clone.R;

public class NavigationHelper {
    public int currentDestination = -1;
    public NavController navController;

    public static class NavigationHelperHolder {
        /**
         * Holder-class singleton: the instance is created once, the first time
         * NavigationHelperHolder is accessed, under the JVM's class-initialisation guarantee.
         */
        public static final NavigationHelper instance = new NavigationHelper();
    }

    /**
     * True only for the connected or receiving destination. With no controller or no destination
     * the id becomes -1, which matches neither.
     */
    public boolean isConnected(Activity activity) {
        NavDestination entry = getCurrentEntry(activity);
        int destinationId = entry != null ? entry.getId() : -1;
        return destinationId == R.id.connected || destinationId == R.id.receiving;
    }

    public NavDestination getCurrentEntry(Activity activity) {
        try {
            NavController navController = this.navController;
            if (navController == null) {
                navController = findNavController(activity);
            }
            if (navController != null) {
                return navController.getCurrentDestination();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isAtDestination(Activity activity, int destinationId) {
        try {
            NavDestination entry = getCurrentEntry(activity);
            return entry != null && entry.getId() == destinationId;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns early when already at destinationId, so a repeated request does not push a second
     * copy of the same screen. currentDestination is set before navigate, so it holds the
     * requested id even if navigate then throws and the exception is swallowed.
     */
    public void navigateTo(Activity activity, int destinationId, Bundle args, NavOptions navOptions) {
        try {
            NavController navController = this.navController;
            if (navController == null) {
                navController = findNavController(activity);
            }
            if (navController != null) {
                if (isAtDestination(activity, destinationId)) {
                    return;
                }
                this.currentDestination = destinationId;
                navController.navigate(destinationId, args, navOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateWithSlide(Activity activity, int destinationId) {
        // Arguments in order: no single-top, no state restore, popUpTo -1 (none), not inclusive,
        // no saved state, then the enter, exit, pop-enter and pop-exit animations.
        NavOptions navOptions = new NavOptions(false, false, -1, false, false, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        navigateTo(activity, destinationId, null, navOptions);
    }

    /**
     * Pops one entry, then reads the new top so currentDestination follows the back stack. If no
     * destination remains, the field keeps its previous value.
     */
    public void refreshDestination(Activity activity) {
        try {
            NavController navController = this.navController;
            if (navController == null) {
                navController = findNavController(activity);
            }
            navController.popBackStack();
            NavDestination entry = getCurrentEntry(activity);
            if (entry != null) {
                this.currentDestination = entry.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateToSelectConnect(Activity activity) {
        NavController navController = this.navController;
        if (navController == null) {
            navController = findNavController(activity);
        }
        if (navController != null) {
            // Pops everything above select_connect and keeps that entry. currentDestination is set
            // to select_connect whatever popBackStack returns.
            navController.popBackStack(R.id.select_connect, false);
            this.currentDestination = R.id.select_connect;
        }
    }

    /**
     * Tries the NavHostFragment found by container id first, then the view-based lookup; any
     * exception from either yields null.
     */
    public NavController findNavController(Activity activity) {
        try {
            NavController hostController = null;
            if (activity instanceof FragmentActivity) {
                Fragment navHost = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
                hostController = NavHostFragment.findNavController(navHost);
            }
            if (hostController == null) {
                return Navigation.findNavController(activity, R.id.nav_host_container);
            }
            return hostController;
        } catch (Exception e) {
            return null;
        }
    }
}
