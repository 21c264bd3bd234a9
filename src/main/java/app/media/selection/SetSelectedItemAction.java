/*
 * State-update function that replaces the wrapped media state with a preview state for the single
 * stored item; the receiver is null-checked and the item is passed on unchanged.
 */
package app.media.selection;

import app.media.folder.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SetSelectedItemAction extends Lambda implements Function1 {
    public final MediaItem item;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        return mediaStateWrapper.setState(new MediaStates.PreviewItemState(item));
    }

    public SetSelectedItemAction(MediaItem mediaItem) {
        super(1);
        this.item = mediaItem;
    }
}
