/*
 * Click listener for one thumbnail in a MediaLineView. When the thumbnail has media bound and the
 * row has a view model, it sends a select-item event with that media and the row's position; in
 * every other case the click does nothing.
 */
package app.media.list;

import android.view.View;

import app.base.BaseViewModel;
import app.media.event.MediaEvent;
import app.media.folder.MediaItem;

import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailClickListener implements View.OnClickListener {
    public final MediaThumbnail thumbnail;
    public final MediaLineView line;
    
    public ThumbnailClickListener(MediaThumbnail thumbnail, MediaLineView line) {
        this.thumbnail = thumbnail;
        this.line = line;
    }
    
    @Override
    public final void onClick(View view) {
        MediaThumbnail thumbnail = this.thumbnail;
        MediaLineView line = this.line;
        Intrinsics.checkNotNullParameter(thumbnail, "$thumbanil");
        Intrinsics.checkNotNullParameter(line, "this$0");
        
        // A thumbnail with no bound item ignores the click.
        if (thumbnail.getData() != null) {
            MediaEvent event;
            BaseViewModel viewModel = line.viewModel;
            if (viewModel != null) {
                MediaItem data = thumbnail.getData();
                // getData is called a second time here, and checkNotNull throws if it has become
                // null since the check above.
                Intrinsics.checkNotNull(data);
                // The event carries the line's position, not this thumbnail's slot in the
                // line.
                event = new MediaEvent.SelectItemEvent(data, line.position);
                viewModel.sendIntent(event);
            }
        }
    }
}
