/*
 * Backs a fixed two-page ViewPager2 and builds each page fresh, passing the adapter's current
 * mediaType in the page's arguments.
 */
package adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragment.listeners.MediaFolderFragment;
import app.fragment.listeners.MediaRecentFragment;

/**
 * The two pages of the media picker: page 0 lists the recent items, page 1 the folders. Both get
 * the picker's media type under "media_type"; set mediaType before the pager creates its pages.
 */
public class MediaPagerAdapter extends FragmentStateAdapter {
    public String mediaType = "media_type_image";

    public MediaPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gets the folder page; the item count of 2 limits positions to
        // 0 and 1.
        Fragment page = position == 0 ? new MediaRecentFragment() : new MediaFolderFragment();
        Bundle args = new Bundle();
        // mediaType is read when a page is created, so a page that already exists keeps the value
        // it was built with.
        args.putString("media_type", mediaType);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
