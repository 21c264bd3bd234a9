package app.media.list;

import android.view.View;

import app.base.BaseViewModel;
import app.media.event.MediaEvent;
import app.media.folder.MediaItem;

import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Preview action for one thumbnail, registered through setPreviewClick. It needs both bound data
 * and a view model before it does anything.
 */
public final class PreviewClickHandler extends Lambda implements Function1 {
    public final MediaThumbnail thumbnail;
    public final MediaLineView line;
    
    public PreviewClickHandler(MediaThumbnail thumbnail, MediaLineView line) {
        super(1);
        this.thumbnail = thumbnail;
        this.line = line;
    }
    
    @Override
    public Object invoke(Object clicked) {
        // This is the entry point. It casts its argument to View, so any other argument type
        // throws, and it always returns Unit.INSTANCE.
        invoke((View)clicked);
        return Unit.INSTANCE;
    }
    
    public void invoke(View it) {
        if (thumbnail.getData() != null) {
            MediaLineView line = this.line;
            BaseViewModel viewModel = line.viewModel;
            if (viewModel != null) {
                MediaItem data = thumbnail.getData();
                Intrinsics.checkNotNull(data);
                MediaEvent event = new MediaEvent.SetSelectedItemEvent(data);
                viewModel.sendIntent(event);
                // onPreviewClick runs only after the preview event has been sent, so it is skipped
                // whenever that event is skipped.
                Function0<Unit> onPreviewClick = line.onPreviewClick;
                if (onPreviewClick != null) {
                    onPreviewClick.invoke();
                }
            }
        }
        
    }
}
