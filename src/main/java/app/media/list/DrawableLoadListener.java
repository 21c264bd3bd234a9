package app.media.list;

import elvizo.transfer.movetoios.clone.R;
import elvizo.transfer.movetoios.clone.home.view.MediaThumbnail;
import elvizo.transfer.movetoios.clone.home.view.RoundImageView;

import c4.c_2;

import e4.a_2;
import e4.f_2;

import u3.b_2;

/**
 * Load callbacks that put a finished drawable into the thumbnail's image view.
 */
public final class DrawableLoadListener implements c_2 {
    
    public final MediaThumbnail thumbnail;
    
    public DrawableLoadListener(MediaThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    @Override
    public boolean b(Exception e, Object model, a_2 target, boolean isFirstResource) {
        return false;
    }
    
    @Override
    public boolean a(Object resource, Object model, a_2 target,
                     boolean isFromMemoryCache, boolean isFirstResource) {
        // The cast sits outside the try, so a resource that is not a b_2 throws instead of being
        // caught.
        b_2 drawable = (b_2) resource;
        RoundImageView view = (RoundImageView)thumbnail.findCachedView(R.ViewIds.item_media_thumbnail_iv);
        f_2.d(view, "item_media_thumbnail_iv");
        try {
            view.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whether or not setImageDrawable threw. The failure callback b always
        // returns false.
        return true;
    }
}
