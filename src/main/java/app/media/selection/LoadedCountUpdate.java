/*
 * State-update function that replaces the wrapped media state with a list state holding the given
 * items, their selected count, the view model's current media type and an all-selected flag
 * derived from the count.
 */
package app.media.selection;

import java.util.List;

import app.media.folder.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoadedCountUpdate extends Lambda implements Function1 {
    public final List<MediaItem> items;
    public final int selectedCount;
    public final MediaSelectionViewModel viewModel;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        // mediaType is read when the update runs, not when it is created. All-selected means count
        // equals size, so an empty list with count 0 is reported as all selected.
        return mediaStateWrapper.setState(new MediaStates.ListState(items, selectedCount == items.size(), selectedCount, viewModel.mediaType));
    }

    public LoadedCountUpdate(List<MediaItem> list, int selectedCount, MediaSelectionViewModel mediaSelectionViewModel) {
        super(1);
        this.items = list;
        this.selectedCount = selectedCount;
        this.viewModel = mediaSelectionViewModel;
    }
}
