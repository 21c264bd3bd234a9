/*
 * Builds a fresh MediaDetailDialog on every tap, fills its rows from the fragment's current
 * mediaItem and shows it; a tap with no item does nothing.
 */
package clicks;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import dialogs.MediaDetailDialog;
import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment;
import app.media.folder.MediaItem;
import app.transfer.stats.SelectionState;

/**
 * The info icon of the media preview: shows the previewed item's folder, name, date and size in a
 * MediaDetailDialog, kept in fragment.infoDialog so the fragment can close it.
 */
public class InfoClickListener implements View.OnClickListener {
    public final MediaPreviewFragment fragment;
    public final int kind;

    public InfoClickListener(MediaPreviewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        MediaItem item = fragment.mediaItem;
        if (item == null) {
            return;
        }
        // requireContext throws IllegalStateException if the fragment is not attached.
        Context context = fragment.requireContext();
        MediaDetailDialog dialog = new MediaDetailDialog(context);
        // The first two entries of formatSize's result are joined with a space to form the size
        // row.
        String[] size = SelectionState.formatSize(item.size);
        // The dialog's rows hold their labels ("Name:" ...); the item's value follows each label.
        appendValue(dialog, R.id.media_detail_bucket_label, item.folderName);
        appendValue(dialog, R.id.media_detail_name_label, item.displayName);
        // The date comes from the file's modification time, not from a stored field; a missing
        // file gives lastModified 0, which is the epoch in local time.
        appendValue(dialog, R.id.media_detail_time_label,
                DateFormat.format("yyyy-MM-dd HH:mm", new File(item.path).lastModified()).toString());
        appendValue(dialog, R.id.media_detail_size_label, size[0] + " " + size[1]);
        // Stored before show(), so the fragment holds the dialog from the moment it appears; each
        // tap replaces the earlier reference.
        fragment.infoDialog = dialog;
        dialog.show();
    }

    /**
     * A null value appends only the space; a row id not found in the dialog is skipped.
     */
    private static void appendValue(MediaDetailDialog dialog, int id, String value) {
        TextView view = dialog.findViewById(id);
        if (view != null) {
            view.setText(view.getText() + " " + (value == null ? "" : value));
        }
    }
}
