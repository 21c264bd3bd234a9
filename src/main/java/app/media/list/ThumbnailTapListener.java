/*
 * Click listener that runs a block supplied by the caller with the clicked view, then logs an
 * event that names the tap as a photo view or a video view. The choice depends on whether the
 * thumbnail's duration label is shown.
 */
package app.media.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.AdsAndEventHelpers;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThumbnailTapListener implements View.OnClickListener {
    public final Function1<? super View, Unit> block;
    public final MediaThumbnail thumbnail;
    
    // Constructor
    public ThumbnailTapListener(Function1<? super View, Unit> block, MediaThumbnail thumbnail) {
        // The block runs before the event is logged, so an exception from it skips the logging.
        this.block = block;
        this.thumbnail = thumbnail;
    }
    
    @Override
    public final void onClick(View view) {
        Function1<? super View, Unit> block = this.block;
        MediaThumbnail thumbnail = this.thumbnail;
        // If either field is null, these checks throw before the block runs.
        Intrinsics.checkNotNullParameter(block, "$block");
        Intrinsics.checkNotNullParameter(thumbnail, "this$0");
        block.invoke(view);
        // A hidden (GONE) duration label logs the tap as "photosview_click"; a visible one logs it
        // as "videosview_click".
        if (((AppCompatTextView)thumbnail.findCachedView(R.id.item_media_thumbnail_duration)).getVisibility() == View.GONE) {
            AdsAndEventHelpers.logEvent(thumbnail.getContext(), "photosview_click", "");
        } else {
            AdsAndEventHelpers.logEvent(thumbnail.getContext(), "videosview_click", "");
        }
    }
}
