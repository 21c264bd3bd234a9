package app.media.list;

import android.graphics.Bitmap;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import c4.c_2;

import e4.a_2;

/**
 * Load callbacks that put a finished Bitmap into the thumbnail's image view.
 */
public final class BitmapLoadListener implements c_2 {
    public final MediaThumbnail thumbnail;
    
    public BitmapLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean b(Exception e, Object model, a_2 target, boolean isFirstResource) {
        return false;
    }
    
    @Override
    public boolean a(Object resource, Object model, a_2 target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // A null resource passes this cast. A missing image view gives a NullPointerException,
        // which the catch below prints.
        Bitmap bitmap = (Bitmap) resource;
        try {
            ((RoundImageView)thumbnail.findCachedView(R.ViewIds.item_media_thumbnail_iv)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true on success; b always returns false.
        return true;
    }
}
