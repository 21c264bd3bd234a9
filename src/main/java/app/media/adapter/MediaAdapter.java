/*
 * Flattens the folder list into RecyclerView rows and binds each row to its view. setItems
 * rebuilds items from the folders, and getItemViewType tells header rows from thumbnail rows by
 * their class. Binding gives each view the shared view model and its row position; thumbnail rows
 * also get the preview callback. setItems does not notify the adapter's observers itself.
 */
package app.media.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.folder.FolderData;
import app.media.folder.FolderLineThumbnail;
import app.media.folder.FolderMediaInfo;
import app.media.folder.MediaItem;
import app.media.list.MediaFolderItemView;
import app.media.list.MediaLineView;
import app.media.selection.MediaSelectionViewModel;
import display.DpUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The Folders tab list. Each folder gives a header row (FolderData); an expanded folder
 * (FolderMediaInfo.isExpand) is followed by rows of up to three thumbnails
 * (FolderLineThumbnail).
 */
public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.RowHolder> {
    /**
     * View types; getItemViewType picks TYPE_FOLDER only for FolderData rows.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_LINE = 1;

    public MediaSelectionViewModel viewModel;
    /** Runs after a thumbnail's preview icon sent its item; opens the preview screen. */
    public Function0<Unit> onItemClick;
    /** The folders, in display order. */
    public final List<FolderMediaInfo> data = new ArrayList<>();
    /** The rows built from data by setItems. */
    public final List<Object> items = new ArrayList<>();

    /**
     * Only items is rebuilt, after clearing the old rows; data is untouched. An expanded folder of
     * 7 items gives a header and lines of 3, 3 and 1, while a collapsed folder gives only its
     * header.
     */
    public final void setItems(List<FolderMediaInfo> folders) {
        items.clear();
        for (FolderMediaInfo folder : folders) {
            List<MediaItem> list = folder.folderList;
            // The header carries the folder's full item count, not its number of lines.
            items.add(new FolderData(folder.folderName, list.size(), folder.selectedNumber, folder.isExpand));
            if (folder.isExpand) {
                for (int start = 0; start < list.size(); start += 3) {
                    // The sublist is copied, so the line keeps its own list even if the folder's
                    // list changes later.
                    items.add(new FolderLineThumbnail(new ArrayList<>(list.subList(start, Math.min(start + 3, list.size())))));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not FolderData is treated as a thumbnail line.
        return items.get(position) instanceof FolderData ? TYPE_FOLDER : TYPE_LINE;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == TYPE_FOLDER) {
            view = new MediaFolderItemView(parent.getContext(), null, 0, 6);
            // Only header rows get the 8dp top margin, which separates one folder from the next.
            params.topMargin = DpUtils.dpToPx(parent.getContext(), 8.0f);
        } else {
            view = new MediaLineView(parent.getContext(), null, 0, 6);
        }
        view.setLayoutParams(params);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = items.get(position);
        // Dispatches on the view's class rather than the row's. This relies on onCreateViewHolder
        // having built the view that matches the row's type.
        if (holder.itemView instanceof MediaFolderItemView) {
            MediaFolderItemView folderView = (MediaFolderItemView) holder.itemView;
            folderView.setViewModel(viewModel);
            // Set on every bind, since a recycled view may have shown another row.
            folderView.position = position;
            folderView.setData((FolderData) row);
        } else {
            MediaLineView lineView = (MediaLineView) holder.itemView;
            lineView.setViewModel(viewModel);
            lineView.position = position;
            // onItemClick is read at bind time, so a later assignment reaches only rows bound
            // afterwards.
            lineView.onPreviewClick = onItemClick;
            lineView.setData((FolderLineThumbnail) row);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }
}
