/*
 * Row view that shows up to three media thumbnails side by side: left, center and right. The
 * constructor inflates the layout and collects the three thumbnails in that order. It gives each
 * one a preview handler and a click listener, and both read viewModel, position and onPreviewClick
 * from this row. setData binds one FolderLineThumbnail, sizes each thumbnail to a third of the
 * width left after fixed margins, and hides the slots the line has no item for.
 */
package app.media.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.folder.FolderLineThumbnail;
import app.media.selection.MediaSelectionViewModel;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaLineView extends ConstraintLayout {
    /**
     * After construction this holds the three thumbnails in left, center, right order; setData
     * indexes it in step with the line's item list.
     */
    public final List<MediaThumbnail> thumbnails= new ArrayList<>();
    /**
     * No method here sets it; ThumbnailClickListener sends it in select events.
     */
    public int position = -1;
    public MediaSelectionViewModel viewModel;
    /**
     * Run by PreviewClickHandler after it sends a preview event; may stay null.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> onPreviewClick;
    public Map<Integer, View> viewCache = new LinkedHashMap();
    
    // bit 4 of the mask means defStyle was not passed
    public MediaLineView(Context context, AttributeSet attrs, int defStyle, int bitMask) {
        super(context, null, (bitMask & 4) != 0 ? 0 : defStyle);
        this.inflate(context, R.layout.view_media_line_thumbnail_layout, this);
        
        MediaThumbnail lineThumbnail = (MediaThumbnail)this.findCachedView(R.id.media_line_left_thumbnail);
        // Throws if the layout lacks this view, so null is never added to the list.
        Intrinsics.checkNotNullExpressionValue(lineThumbnail, "media_line_left_thumbnail");
        this.thumbnails.add(lineThumbnail);
        lineThumbnail = (MediaThumbnail)this.findCachedView(R.id.media_line_center_thumbnail);
        Intrinsics.checkNotNullExpressionValue(lineThumbnail, "media_line_center_thumbnail");
        this.thumbnails.add(lineThumbnail);
        lineThumbnail = (MediaThumbnail)this.findCachedView(R.id.media_line_right_thumbnail);
        Intrinsics.checkNotNullExpressionValue(lineThumbnail, "media_line_right_thumbnail");
        this.thumbnails.add(lineThumbnail);
        Iterator<MediaThumbnail> iterator = this.thumbnails.iterator();
        
        while(iterator.hasNext()) {
            MediaThumbnail thumbnail = iterator.next();
            thumbnail.setPreviewClick(new PreviewClickHandler(thumbnail, this));
            thumbnail.setOnClickListener(new ThumbnailClickListener(thumbnail, this));
        }
    }
    
    public final void setViewModel(MediaSelectionViewModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public final void setData(FolderLineThumbnail lineData) {
        Intrinsics.checkNotNullParameter(lineData, "lineData");
        // Only as many slots are filled as both lists allow: a line with 2 items fills left and
        // center, and one with 5 items fills all three and ignores the rest.
        int filledItem = Math.min(lineData.list.size(), this.thumbnails.size());
        int totalItems = this.thumbnails.size();

        // Calculate thumbnail size based on screen width and spacing
        int totalWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int paddingEnd = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
        int rightContentWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_18);
        int labelWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_14);
        // Example: on a 1080px-wide screen with the three dimensions resolving to 12, 54 and 42
        // px, availableWidth is 972 and each thumbnail gets 324px. Integer division drops any
        // remainder.
        int availableWidth = totalWidth - paddingEnd - rightContentWidth - labelWidth;
        int thumbnailWidth = availableWidth / 3;
        for(int thumbnailIndex = 0; thumbnailIndex < filledItem; ++thumbnailIndex) {
            this.thumbnails.get(thumbnailIndex).bindData(lineData.list.get(thumbnailIndex), thumbnailWidth);
            this.thumbnails.get(thumbnailIndex).setVisibility(VISIBLE);
        }
        
        for(int thumbnailIndex = filledItem; thumbnailIndex < totalItems; ++thumbnailIndex) {
            // INVISIBLE keeps the empty slot's space in layout, unlike GONE.
            this.thumbnails.get(thumbnailIndex).setVisibility(INVISIBLE);
        }
    }
    
    /**
     * Same lookup as in MediaFolderItemView: a view is cached once found, and null results are not
     * cached, so a missing id is searched again each time.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            
            if (found != null) {
                viewCache.put(id, found);
                view = found;
            } else {
                view = null;
            }
        }
        return view;
    }
}
