package app.media.selection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Replaces the state with a FolderSelectState for one media name. The receiver must be non-null or
 * the parameter check throws.
 */
public final class SetSelectionStateAction extends Lambda implements Function1 {
    public final String mediaName;
    public final boolean checked;
    public final String mediaType;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        return mediaStateWrapper.setState(new MediaStates.FolderSelectState(mediaName, checked, mediaType));
    }

    public SetSelectionStateAction(String mediaName, boolean checked, String mediaType) {
        super(1);
        this.mediaName = mediaName;
        this.checked = checked;
        this.mediaType = mediaType;
    }
}
