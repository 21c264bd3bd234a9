/*
 * Drawer listener that changes the lock mode as the drawer opens and closes.
 */
package listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import elvizo.transfer.movetoios.clone.home.MainActivity;

/**
 * The drawer is locked closed (only the settings icon opens it); while it is open it is unlocked so
 * a swipe or a tap outside closes it, and it is locked again once closed.
 */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Called only once the drawer is fully open, not while it is still sliding.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Locking again on close stops an edge swipe from reopening the drawer.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
