/*
 * State-update function that publishes a list state from values fixed by the caller: the items, an
 * all-selected flag and a selected count, none recomputed from the list. Only the media type is
 * read from the view model at invoke time, so it reflects any switch made between creating and
 * running the update.
 */
package app.media.selection;

import java.util.List;

import app.media.folder.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UpdateSelectionStateAction extends Lambda implements Function1 {
    public final List<MediaItem> items;
    public final boolean allSelected;
    public final int selectedCount;
    public final MediaSelectionViewModel viewModel;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        return mediaStateWrapper.setState(new MediaStates.ListState(items, allSelected, selectedCount, viewModel.mediaType));
    }

    public UpdateSelectionStateAction(List<MediaItem> list, boolean allSelected, int selectedCount, MediaSelectionViewModel mediaSelectionViewModel) {
        super(1);
        this.items = list;
        this.allSelected = allSelected;
        this.selectedCount = selectedCount;
        this.viewModel = mediaSelectionViewModel;
    }
}
