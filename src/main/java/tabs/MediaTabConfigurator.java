/*
 * Builds each tab's label view as TabLayoutMediator attaches the tabs. The label is inflated with
 * the fragment's context, given the recent or the albums title by position, and set as the tab's
 * custom view. The fragment must be attached while tabs are configured, because requireContext
 * throws otherwise.
 */
package tabs;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment;

/**
 * Gives each media picker tab a custom view with its title in R.id.tab_media_label, which the
 * fragment's tab listener styles: page 0 is the recent list, page 1 the folders (see
 * MediaPagerAdapter).
 */
public class MediaTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final MediaSelectionFragment fragment;

    public MediaTabConfigurator(MediaSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Inflated against tab.view to get its layout params but left unattached, because
        // setCustomView attaches it. The layout's root must be a TextView for the cast to succeed.
        TextView label = (TextView) LayoutInflater.from(fragment.requireContext())
                .inflate(R.layout.screens_tab_media_item, tab.view, false);
        // Position 0 gets the recent title; position 1, and any other position, gets the albums
        // title.
        label.setText(position == 0 ? R.string.media_tab_recent : R.string.media_tab_albums);
        tab.setCustomView(label);
    }
}
