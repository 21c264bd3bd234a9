/*
 * Click handler for the done button of a media selection screen. It pops the screen through the
 * activity's back handling, then logs an analytics event named after the fragment's media type.
 */
package app.fragment.listeners;

import android.view.View;

import androidx.lifecycle.AdsAndEventHelpers;

import elvizo.transfer.movetoios.clone.home.fragment.MediaSelectionFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MediaDoneClickListener implements View.OnClickListener {
    public final MediaSelectionFragment fragment;

    public MediaDoneClickListener(MediaSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.requireActivity().onBackPressed();
        if (Intrinsics.areEqual(fragment.mediaType, "media_type_image")) {
            // The value is "selectall" only when the selected count equals the total, e.g. 12 of
            // 12; 11 of 12 logs "notselectall". Any media type other than the exact image string
            // logs the video event instead.
            AdsAndEventHelpers.logEvent(fragment.requireContext(), "photosselect_done_click", fragment.selectedCount == fragment.totalCount ? "selectall" : "notselectall");
        } else {
            AdsAndEventHelpers.logEvent(fragment.requireContext(), "videosselect_done_click", fragment.selectedCount == fragment.totalCount ? "selectall" : "notselectall");
        }
    }
}
