/*
 * Grid adapter whose cells are square MediaThumbnail views sized from the list width. The first
 * holder created computes cellSize, and every bind applies it. The three handlers look up the
 * current position at click time before calling the shared listener.
 */
package app.media.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.folder.MediaItem;
import display.DpUtils;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import kotlin.Unit;

/**
 * The three-column grid of the Recent tab. A tap reports onItemClick; a long press or the preview
 * icon reports onItemLongClick.
 */
public final class MediaThumbnailAdapter extends RecyclerView.Adapter<MediaThumbnailAdapter.ThumbnailHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position, MediaItem mediaItem);

        void onItemLongClick(View view, int position, MediaItem mediaItem);
    }

    /**
     * The click handlers read this list by the clicked index, so it must match the rows that were
     * bound.
     */
    public final List<MediaItem> items = new ArrayList<>();
    public ItemClickListener clickListener;
    /** Side of one square cell in px, taken from the list width when the first cell is made. */
    public int cellSize;

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed only once; later width changes are not picked up. Example: a 1080px list with
        // no padding and 1dp = 3px gives 1080 / 3 - 6 = 354px cells.
        if (cellSize <= 0) {
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (width <= 0) {
                // Before layout the parent can report a width of 0, so the screen width stands in.
                width = parent.getResources().getDisplayMetrics().widthPixels;
            }
            // SpacingItemDecoration puts 1dp on each side of every cell.
            cellSize = width / 3 - 2 * DpUtils.dpToPx(parent.getContext(), 1.0f);
        }
        MediaThumbnail thumbnail = new MediaThumbnail(parent.getContext(), null, 0, 6);
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThumbnailHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, int position) {
        final MediaThumbnail thumbnail = (MediaThumbnail) holder.itemView;
        thumbnail.setImageLayoutParams(cellSize);
        thumbnail.bindData(items.get(position), cellSize);
        // Handlers are set on every bind and ask the holder for its position when clicked, so a
        // moved cell reports its current item. NO_POSITION, as for a removed item, is ignored.
        thumbnail.setOnClickListener(view -> {
            int index = holder.getBindingAdapterPosition();
            if (clickListener != null && index != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, index, items.get(index));
            }
        });
        thumbnail.setOnLongClickListener(view -> {
            int index = holder.getBindingAdapterPosition();
            if (clickListener != null && index != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(view, index, items.get(index));
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        // The preview icon also calls onItemLongClick, so preview and long press share one path.
        thumbnail.setPreviewClick(view -> {
            int index = holder.getBindingAdapterPosition();
            if (clickListener != null && index != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(view, index, items.get(index));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }
}
