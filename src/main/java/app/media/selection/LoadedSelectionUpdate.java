/*
 * State-update function that replaces the wrapped media state with a list state built from the
 * given items, a shared count holder and the view model's current media type.
 */
package app.media.selection;

import java.util.List;

import app.media.folder.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Lambda;

public final class LoadedSelectionUpdate extends Lambda implements Function1 {
    public final List<MediaItem> items;
    public final IntRef selectedCount;
    public final MediaSelectionViewModel viewModel;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        // The count is read from the IntRef when invoked, so changes to it after construction
        // appear in the state. Example: 4 items with element 4 give all-selected true; an empty
        // list with 0 also does.
        return mediaStateWrapper.setState(new MediaStates.ListState(items, selectedCount.element == items.size(), selectedCount.element, viewModel.mediaType));
    }

    public LoadedSelectionUpdate(List<MediaItem> list, IntRef intRef, MediaSelectionViewModel mediaSelectionViewModel) {
        super(1);
        this.items = list;
        this.selectedCount = intRef;
        this.viewModel = mediaSelectionViewModel;
    }
}
