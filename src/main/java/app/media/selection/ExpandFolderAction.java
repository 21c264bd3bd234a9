/*
 * A one-argument Kotlin function that turns the current MediaStateWrapper into the next one. It
 * ignores the state inside the incoming wrapper and leaves that wrapper unchanged. It returns a
 * new wrapper around a FolderExpandState built from the folder name, flag and media type captured
 * at construction.
 */
package app.media.selection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Replaces the state with a FolderExpandState for one folder. The receiver must be non-null or
 * the parameter check throws.
 */
public final class ExpandFolderAction extends Lambda implements Function1 {
    public final String folderName;
    public final boolean expand;
    public final String mediaType;

    @Override
    public Object invoke(Object state) {
        MediaStateWrapper mediaStateWrapper = (MediaStateWrapper) state;
        Intrinsics.checkNotNullParameter(mediaStateWrapper, "$this$setState");
        return mediaStateWrapper.setState(new MediaStates.FolderExpandState(folderName, expand, mediaType));
    }

    public ExpandFolderAction(String folderName, boolean expand, String mediaType) {
        super(1);
        this.folderName = folderName;
        this.expand = expand;
        this.mediaType = mediaType;
    }
}
