/*
 * The one-argument function handed to setState after a whole album was selected or cleared. It
 * ignores the incoming state and returns a new wrapper with an ItemUpdateState. The count and
 * media type are read when invoke runs. isSelectAll is derived at that moment as count equal to
 * list size: 12 items with 12 selected gives true, 11 gives false, and an empty list with a count
 * of 0 also gives true.
 */
package app.media.selection;

import java.util.List;

import app.media.folder.MediaItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Publishes an ItemUpdateState after a whole album was selected or cleared. The caller passes the
 * album's header row twice; the second one is the row the state names.
 */
public final class UpdateItemSelectionAction extends Lambda implements Function1 {
    public final int position;
    public final List<MediaItem> items;
    public final Ref.IntRef selectedCount;
    public final MediaSelectionViewModel viewModel;
    public final int headerPosition;
    public final boolean checked;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        return mediaStateWrapper.setState(new MediaStates.ItemUpdateState(items, selectedCount.element == items.size(), selectedCount.element, viewModel.mediaType, headerPosition, checked));
    }

    public UpdateItemSelectionAction(int position, List<MediaItem> list, Ref.IntRef intRef, MediaSelectionViewModel mediaSelectionViewModel, int headerPosition, boolean checked) {
        super(1);
        this.position = position;
        this.items = list;
        this.selectedCount = intRef;
        this.viewModel = mediaSelectionViewModel;
        this.headerPosition = headerPosition;
        this.checked = checked;
    }
}
