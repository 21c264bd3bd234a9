package app.media.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.d1_2;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import e4.f_2;

import oe.l_2;

public final class ThumbnailTapListener implements View.OnClickListener {
    public final l_2 block;
    public final MediaThumbnail thumbnail;
    
    // Constructor
    public ThumbnailTapListener(l_2 block, MediaThumbnail thumbnail) {
        this.block = block;
        this.thumbnail = thumbnail;
    }
    
    @Override
    public final void onClick(View view) {
        l_2 block = this.block;
        MediaThumbnail thumbnail = this.thumbnail;
        f_2.e(block, "$block");
        f_2.e(thumbnail, "this$0");
        // The wrapped block runs before the event name is logged.
        block.b(view);
        // 8 is View.GONE. A hidden duration label logs the tap as "photosview_click"; a visible
        // one logs it as "videosview_click".
        if (((AppCompatTextView)thumbnail.findCachedView(R.ViewIds.item_media_thumbnail_duration)).getVisibility() == 8) {
            d1_2.d(thumbnail.getContext(), "photosview_click", "");
        } else {
            d1_2.d(thumbnail.getContext(), "videosview_click", "");
        }
    }
}
