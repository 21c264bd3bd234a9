package app.fragment.listeners;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AdsAndEventHelpers;

import app.base.DebouncedClickListener;
import elvizo.transfer.movetoios.clone.home.MainActivity;
import elvizo.transfer.movetoios.clone.home.fragment.SelectConnectFragment;

/**
 * Opens the start-side drawer of MainActivity when clicked. Inside any other activity, or once
 * detached, the click does nothing.
 */
public class SettingsClickListener extends DebouncedClickListener {

    public final SelectConnectFragment selectConnectFragment;

    public SettingsClickListener(SelectConnectFragment fragment) {

        selectConnectFragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        AdsAndEventHelpers.logEvent(selectConnectFragment.getContext(), "settings_click", "");
        FragmentActivity activity = selectConnectFragment.getActivity();
        if (activity instanceof MainActivity) {
            DrawerLayout drawer = ((MainActivity) activity).drawerLayout;
            // If the layout has no start-side drawer this throws IllegalArgumentException instead
            // of ignoring the click.
            // The second argument true makes the drawer slide open with animation.
            drawer.openDrawer(Gravity.START, true);
        }
    }
}
