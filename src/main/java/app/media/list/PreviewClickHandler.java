package app.media.list;

import android.view.View;

import app.base.BaseViewModel;
import app.media.event.MediaEvent;
import app.media.folder.MediaItem;

import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;

import e4.f_2;

import ee.k_2;

import oe.a_2;
import oe.l_2;

import pe.h_2;

/**
 * Preview action for one thumbnail, registered through setPreviewClick. It needs both bound data
 * and a view model before it does anything.
 */
public final class PreviewClickHandler extends h_2 implements l_2 {
    public final MediaThumbnail thumbnail;
    public final MediaLineView line;
    
    public PreviewClickHandler(MediaThumbnail thumbnail, MediaLineView line) {
        super(1);
        this.thumbnail = thumbnail;
        this.line = line;
    }
    
    @Override
    public Object b(Object clicked) {
        // b is the entry point. It casts its argument to View, so any other argument type throws,
        // and it always returns k_2.a.
        invoke((View)clicked);
        return k_2.a;
    }
    
    public void invoke(View it) {
        if (thumbnail.getData() != null) {
            MediaLineView line = this.line;
            BaseViewModel viewModel = line.viewModel;
            if (viewModel != null) {
                MediaItem data = thumbnail.getData();
                f_2.c(data);
                MediaEvent event = (MediaEvent)(new MediaEvent.PreviewEvent(data));
                viewModel.sendIntent(event);
                // onPreviewEnd runs only after the preview event has been sent, so it is skipped
                // whenever that event is skipped.
                a_2<k_2> onPreviewEnd = line.onPreviewEnd;
                if (onPreviewEnd != null) {
                    onPreviewEnd.c();
                }
            }
        }
        
    }
}
