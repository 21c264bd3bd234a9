/*
 * Shows media items in a three-column grid with spacing between cells. The view creates and owns a
 * MediaThumbnailAdapter. setData replaces the adapter's items, and setClickListener hands a click
 * listener to that adapter.
 */
package elvizo.transfer.movetoios.clone.home.view;

import app.media.adapter.MediaThumbnailAdapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;

import app.media.folder.MediaItem;

import app.media.list.SpacingItemDecoration;

public final class MediaThumbnailRecyclerView extends RecyclerView {

    public MediaThumbnailAdapter adapter;

    public MediaThumbnailRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        new LinkedHashMap<>();
        this.adapter = new MediaThumbnailAdapter();
        setAdapter(this.adapter);
        setLayoutManager(new GridLayoutManager(context, 3));
        addItemDecoration(new SpacingItemDecoration(context));
    }

    /**
     * Clearing first makes the list replace the old contents entirely, so an empty list empties
     * the grid. notifyDataSetChanged then rebinds every visible cell.
     */
    public final void setData(List<MediaItem> list) {
        this.adapter.items.clear();
        this.adapter.items.addAll(list);
        this.adapter.notifyDataSetChanged();
    }

    public final void setClickListener(MediaThumbnailAdapter.ItemClickListener clickListener) {
        this.adapter.clickListener = clickListener;
    }
}
