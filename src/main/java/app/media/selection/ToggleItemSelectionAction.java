/*
 * The one-argument function handed to setState after a single item was toggled. It returns a new
 * wrapper with a FolderUpdateState and does not look at the incoming state. The list, item,
 * position and folder flag are fixed at construction. The two Ref holders and viewModel.mediaType
 * are read only when invoke runs, so any count or select-all value the caller sets before then is
 * what gets published.
 */
package app.media.selection;

import java.util.List;

import app.media.folder.MediaItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Publishes a FolderUpdateState after one item was toggled: the list with its counts, the item's
 * album, whether that album is now fully selected, and the row to redraw.
 */
public final class ToggleItemSelectionAction extends Lambda implements Function1 {
    public final int position;
    public final List<MediaItem> items;
    public final Ref.BooleanRef allSelected;
    public final Ref.IntRef selectedCount;
    public final MediaSelectionViewModel viewModel;
    public final boolean folderAllSelected;
    public final MediaItem item;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        // The album named in the state is the toggled item's folderName.
        return mediaStateWrapper.setState(new MediaStates.FolderUpdateState(items, allSelected.element, selectedCount.element, viewModel.mediaType, item.folderName, folderAllSelected, position));
    }

    public ToggleItemSelectionAction(int position, List<MediaItem> list, Ref.BooleanRef booleanRef, Ref.IntRef intRef, MediaSelectionViewModel mediaSelectionViewModel, boolean folderAllSelected, MediaItem mediaItem) {
        super(1);
        this.position = position;
        this.items = list;
        this.allSelected = booleanRef;
        this.selectedCount = intRef;
        this.viewModel = mediaSelectionViewModel;
        this.folderAllSelected = folderAllSelected;
        this.item = mediaItem;
    }
}
